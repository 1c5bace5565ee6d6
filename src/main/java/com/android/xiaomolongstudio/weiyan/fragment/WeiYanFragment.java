/*
 * Loads the posts of one category from a paged HTML site and shows them in a pull-to-refresh,
 * load-more RecyclerView. newInstance stores the category's title, url and allPage as string
 * arguments; onCreateView reads them back, wires up the views, picks a random starting page and
 * sends the first request. Each request builds the page URL, fetches it with AsyncHttpClient, and
 * setData parses the UTF-8 body with Jsoup into title maps and content maps, creating the adapter
 * on the first non-empty page and appending to it after that. Refresh clears the adapter's lists
 * and reloads page 1, while load-more fetches another random page, which may repeat one already
 * shown.
 */
package com.android.xiaomolongstudio.weiyan.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.xiaomolongstudio.weiyan.R;
import com.android.xiaomolongstudio.weiyan.adapter.WeiYanAdapter;
import com.android.xiaomolongstudio.weiyan.util.CustomToast;
import com.android.xiaomolongstudio.weiyan.view.LoadMoreRecyclerView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yalantis.phoenix.PullToRefreshView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.Header;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 微言列表，加载更多时随机获取分类中的一页内容
 */
public class WeiYanFragment extends Fragment {
	private View contentView;
	private PullToRefreshView mPullToRefreshView;
	private LoadMoreRecyclerView mLoadMoreRecyclerView;
	private String titleStr;
	private String urlStr;
	private Document mDocument;
	private List<Map<String, String>> listTitle;
	private List<Map<String, String>> listPostContent;
	/**
	 * Page for the next request; page 1 means the bare URL with no number suffix.
	 */
	private int mPageNum = 1;
	private WeiYanAdapter mWeiYanAdapter;
	/**
	 * Overwritten by parseArgument and kept as a string that is parsed on every random pick.
	 */
	private String allPage = "10";
	private Random random = new Random();

	public static WeiYanFragment newInstance(Map<String, Object> category) {
		WeiYanFragment fragment = new WeiYanFragment();
		Bundle bundle = new Bundle();
		// Each of the three map values must be non-null because toString is called on it.
		bundle.putString("title", category.get("title").toString());
		bundle.putString("url", category.get("url").toString());
		bundle.putString("allPage", category.get("allPage").toString());
		fragment.setArguments(bundle);
		return fragment;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.weiyan, null);
		parseArgument();
		initView();
		// Picks a page in [1, allPage]. For example, "10" gives 1 to 10. A non-numeric allPage
		// throws NumberFormatException, and "0" makes nextInt throw.
		mPageNum = random.nextInt(Integer.parseInt(allPage)) + 1;
		DataRequest();
		return contentView;
	}

	private void parseArgument() {
		// Requires the arguments set by newInstance; all three fields are read from them.
		Bundle bundle = getArguments();
		titleStr = bundle.getString("title");
		urlStr = bundle.getString("url");
		allPage = bundle.getString("allPage");
	}


	private void initView() {
		mPullToRefreshView = (PullToRefreshView) contentView
				.findViewById(R.id.mPullToRefreshView);
		// The spinner is shown at once because the first request starts in onCreateView; setData
		// or onFailure turns it off.
		mPullToRefreshView.setRefreshing(true);
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The one-second delay only postpones clearing and reloading; the spinner stays
				// visible in the meantime.
				mPullToRefreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mWeiYanAdapter != null) {
							// Clearing the adapter's own lists, rather than dropping the adapter,
							// makes the next setData append to empty lists instead of creating a
							// new adapter.
							mWeiYanAdapter.getListTitle().clear();
							mWeiYanAdapter.getListPostContent().clear();
							mWeiYanAdapter.notifyDataSetChanged();
						}

						mPageNum = 1;// 刷新时回到第一页
						DataRequest();
					}
				}, 1000);
			}
		});
		mLoadMoreRecyclerView = (LoadMoreRecyclerView) contentView
				.findViewById(R.id.mLoadMoreRecyclerView);
		// 获取手机屏幕分辨率，如果是平板则替换为，GridLayoutManager
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		int widthPixels = displayMetrics.widthPixels;
		int heightPixels = displayMetrics.heightPixels;
		Log.e("wxl", "widthPixels=" + widthPixels);
		Log.e("wxl", "heightPixels=" + heightPixels);
		// Only a screen of exactly 1536 by 2048 pixels gets the grid; every other size, including
		// 2048 by 1536, gets the linear list.
		if (widthPixels == 1536 && heightPixels == 2048) {
			// Tablet
			mLoadMoreRecyclerView.setGridLayout();
		} else {
			mLoadMoreRecyclerView.setLinearLayout();
			// Phone
		}
		mLoadMoreRecyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Each load-more picks a fresh random page in [1, allPage], so pages can repeat.
				mPageNum = random.nextInt(Integer.parseInt(allPage)) + 1;
				DataRequest();
			}
		});
	}

	private void DataRequest() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getPageUrl(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				try {
					// The body is decoded as UTF-8 for whatever status code reports success.
					setData(new String(response, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					new CustomToast(getActivity(), "网络不给力").show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Both indicators are cleared on failure, so the user can pull or scroll again to
				// retry.
				new CustomToast(getActivity(), "网络不给力").show();
				mPullToRefreshView.setRefreshing(false);
				mLoadMoreRecyclerView.setLoadMoreCompleted();
			}
		});
	}

	private String getPageUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append(urlStr);
		// For example, with base "a/b", page 3 gives "a/b-3.html" and page 1 gives "a/b.html".
		if (mPageNum != 1) {
			sb.append("-");
			sb.append(mPageNum);
		}
		sb.append(".html");
		return sb.toString();
	}

	public void setData(String doc) {
		// 获取对应的页面的内容
		mDocument = Jsoup.parse(doc);
		// 下面是获取标题
		listTitle = new ArrayList<Map<String, String>>();
		// Each PostHead element yields its h3 text as title, the href of the first matched link,
		// and its month and day text.
		Elements es = mDocument.getElementsByClass("PostHead");
		for (Element e : es) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", e.getElementsByTag("h3").text());
			map.put("href", e.getElementsByTag("a").attr("href"));
			map.put("post_month", e.getElementsByClass("post_month").text());
			map.put("post_day", e.getElementsByClass("post_day").text());
			listTitle.add(map);
		}
		// 下面是获取body
		listPostContent = new ArrayList<Map<String, String>>();
		// The contents are collected separately from the titles, one entry per PostContent1
		// element, so the two list sizes follow the page markup rather than each other.
		Elements elementsPostContent = mDocument
				.getElementsByClass("PostContent1");
		for (Element e : elementsPostContent) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("postContent", e.text());
			listPostContent.add(map);
		}
		// Both indicators are cleared before the adapter is updated, whether or not the page had
		// entries.
		mLoadMoreRecyclerView.setLoadMoreCompleted();
		mPullToRefreshView.setRefreshing(false);
		// A page with no PostHead entries ends loading through setHasMore(false), and its content
		// list is discarded.
		if (listTitle.size() > 0) {
			if (mWeiYanAdapter == null) {
				// On the first non-empty page the adapter takes these lists; later pages are
				// appended to the adapter's lists, and the fields are replaced on each parse.
				mWeiYanAdapter = new WeiYanAdapter(getActivity(), listTitle,
						listPostContent);
				mLoadMoreRecyclerView.setAdapter(mWeiYanAdapter);
			} else {
				mWeiYanAdapter.getListTitle().addAll(listTitle);
				mWeiYanAdapter.getListPostContent().addAll(listPostContent);
				mWeiYanAdapter.notifyDataSetChanged();
			}
		} else {
			mLoadMoreRecyclerView.setHasMore(false);
		}
	}
}
