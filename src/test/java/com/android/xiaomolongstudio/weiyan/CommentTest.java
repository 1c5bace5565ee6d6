/*
 * Robolectric tests for article comments. One goes from an article's comment button to
 * CommentActivity, posts once without a user and once after signing up, then checks the stored
 * rows through a BmobQuery and the order shown on screen. The other checks that blank input is
 * refused. Helpers post text, run the main looper, read the shown rows and query stored comments
 * by article link.
 */
package com.android.xiaomolongstudio.weiyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;

import com.android.xiaomolongstudio.weiyan.model.CommentTable;
import com.android.xiaomolongstudio.weiyan.model.UserTable;
import com.android.xiaomolongstudio.weiyan.ui.comment.CommentActivity;
import com.android.xiaomolongstudio.weiyan.ui.weiyan.ContentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 3: the article's comment button opens its comments; the user posts one and it is listed. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {
    /**
     * The article link used as the CommentId of every comment here.
     */
    private static final String HREF = "http://www.lz13.cn/a/0.html";
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void articleCommentsAreListedNewestFirstWithAuthorAndPosted() throws Exception {
        // A comment on another article, which must not show up in this article's list or query.
        CommentTable other = new CommentTable();
        other.setCommentId("http://www.lz13.cn/a/9.html");
        other.setCommentContent("别的文章");
        other.save(app, new Saved());
        Intent next;
        try (TestSite site = new TestSite()) {
            // The article body served for the link's path.
            site.pages.put("/a/0.html", "<html><body><p>正文</p></body></html>");
            ContentActivity article = Robolectric.buildActivity(ContentActivity.class,
                    new Intent(app, ContentActivity.class).putExtra("href", HREF).putExtra("title", "第一篇"))
                    .setup().get();
            // Waits for the text so that the comment button acts on a loaded article.
            TestUtil.waitFor(() -> ((TextView) article.findViewById(R.id.cg)).length() > 0);
            article.findViewById(R.id.d8).performClick();
            // The site closes here; the comment screen needs only the Intent.
            next = shadowOf(article).getNextStartedActivity();
        }
        assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, next).setup().get();
        idle();
        // No comments for this article yet, even though the other article has one.
        assertEquals("[]", rows(comments).toString());

        // Posted before any user has signed up.
        post(comments, "沙发");
        UserTable user = new UserTable();
        user.setUsername("qq1");
        user.setPassword("p");
        user.setNickname("小明");
        // After sign-up the next post carries this user.
        user.signUp(app, new Saved());
        idle();
        post(comments, "板凳");

        List<CommentTable> stored = stored(HREF);
        assertEquals(2, stored.size());
        // Newest first, so index 0 is 板凳 and index 1 is the earlier 沙发.
        CommentTable first = stored.get(1);
        assertEquals("第一篇", first.getCommentTitle());
        assertEquals(user.getObjectId(), stored.get(0).getUserTable().getObjectId());
        // The user's comment shows the nickname, and the one posted without a user shows 用户 plus
        // its object id; the newest is on top.
        assertEquals("[小明|板凳, 用户" + first.getObjectId() + "|沙发]", rows(comments).toString());
        // The input is cleared after a successful send.
        assertEquals("", ((EditText) comments.findViewById(R.id.comment_edit)).getText().toString());
        TextView time = (TextView) comments.findViewById(R.id.e1);
        // The time view shows a full date and time down to seconds.
        assertTrue(time.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void emptyCommentIsNotSent() throws Exception {
        // Opened directly with the textHref and title extras that the comment screen reads.
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class,
                new Intent(app, CommentActivity.class).putExtra("textHref", HREF).putExtra("title", "第一篇"))
                .setup().get();
        // Two spaces count as empty, so a snackbar asks for content and nothing is saved.
        post(comments, "  ");
        List<String> texts = new ArrayList<>();
        collect(comments.getWindow().getDecorView(), android.support.design.R.id.snackbar_text, texts);
        assertEquals("[请输入评论内容]", texts.toString());
        assertEquals(0, stored(HREF).size());
    }

    private static void post(CommentActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.comment_edit)).setText(text);
        activity.findViewById(R.id.comment_send).performClick();
        idle();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so posted work has finished before the next
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shown rows as "name|content", top first. */
    private static List<String> rows(CommentActivity activity) {
        View list = activity.findViewById(R.id.comment_list);
        List<String> names = new ArrayList<>();
        List<String> contents = new ArrayList<>();
        collect(list, R.id.du, names);
        collect(list, R.id.cg, contents);
        List<String> rows = new ArrayList<>();
        // Pairs the i-th name with the i-th content, so each row must hold both views.
        for (int i = 0; i < names.size(); i++) {
            rows.add(names.get(i) + "|" + contents.get(i));
        }
        return rows;
    }

    /**
     * Walks the tree depth-first in child order, so texts come out in view-tree order.
     */
    private static void collect(View view, int id, List<String> texts) {
        if (view.getId() == id && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }

    private List<CommentTable> stored(String href) {
        List<CommentTable> found = new ArrayList<>();
        BmobQuery<CommentTable> query = new BmobQuery<>();
        query.addWhereEqualTo("CommentId", href);
        // "-createdAt" sorts by creation time, newest first.
        query.order("-createdAt");
        query.findObjects(app, new FindListener<CommentTable>() {
            @Override
            public void onSuccess(List<CommentTable> list) {
                found.addAll(list);
            }

            @Override
            public void onError(int code, String msg) {
                // Any query failure fails the test.
                throw new AssertionError(msg);
            }
        });
        // The result list fills only once the callback has run on the main looper.
        idle();
        return found;
    }

    /**
     * Save listener that does nothing on success and fails the test on any error.
     */
    private static class Saved extends SaveListener {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure(int code, String msg) {
            throw new AssertionError(msg);
        }
    }
}
