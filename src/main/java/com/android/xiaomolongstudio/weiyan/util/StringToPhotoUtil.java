/*
 * Draws an optional title and body text onto a white bitmap and saves bitmaps as PNG files named
 * after a title. getSaveBitmap lays out and draws the text. saveToSdCard writes the file and
 * records its path in the shared savePhotoPath, which callers read after a SAVE_SUCCESS or
 * SAVE_EXIST result.
 */
package com.android.xiaomolongstudio.weiyan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 描述:把文字画成图片，保存到SD卡
 */
public class StringToPhotoUtil {

    public static final int SAVE_FAIL = 0;
    public static final int SAVE_SUCCESS = 1;
    public static final int SAVE_EXIST = 2;

    //最后一次保存(或已存在)的图片路径，失败时为空
    public static String savePhotoPath = "";

    /**
     * Image width in pixels; text wraps at the width less the padding on both sides, 720 − 2 × 40
     * = 640.
     */
    private static final int WIDTH = 720;
    private static final int PADDING = 40;

    /**
     * 标题(可为空)与内容画在白底图片上
     */
    public static Bitmap getSaveBitmap(Context context, String title, String content) {
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#212121"));
        paint.setTextSize(36);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        int width = WIDTH - 2 * PADDING;
        // The title gets its own copy of the paint because this paint is changed to 30px regular
        // just after, and a layout draws with the paint it was given.
        StaticLayout titleLayout = new StaticLayout(TextUtils.isEmpty(title) ? "" : title, new TextPaint(paint), width,
                Layout.Alignment.ALIGN_CENTER, 1.0f, 0f, false);
        paint.setTextSize(30);
        paint.setTypeface(Typeface.DEFAULT);
        StaticLayout contentLayout = new StaticLayout(content, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.3f, 0f,
                false);
        // The height stacks three paddings and the two layouts: a 100px title and a 500px body
        // give 40 + 100 + 40 + 500 + 40 = 720.
        int height = PADDING + titleLayout.getHeight() + PADDING + contentLayout.getHeight() + PADDING;
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // Moves the origin inside the top-left padding, and later below the title plus a gap, so
        // each layout draws at its own origin.
        canvas.translate(PADDING, PADDING);
        titleLayout.draw(canvas);
        canvas.translate(0, titleLayout.getHeight() + PADDING);
        contentLayout.draw(canvas);
        return bitmap;
    }

    /**
     * 保存到SD卡的WeiYan文件夹，文件名为标题
     *
     * @return SAVE_FAIL、SAVE_SUCCESS或SAVE_EXIST
     */
    public static int saveToSdCard(Context context, Bitmap bitmap, String title) {
        // Cleared first so that every failure leaves it empty.
        savePhotoPath = "";
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return SAVE_FAIL;
        }
        File file = new File(ReadUtil.SDCardDir + File.separator + ReadUtil.SD_ROOT_NAME, title + ".png");
        // An existing file is never overwritten; its path is reported instead.
        if (file.exists()) {
            savePhotoPath = file.getPath();
            return SAVE_EXIST;
        }
        try {
            // Creates the folder on the first save.
            file.getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return SAVE_FAIL;
        }
        savePhotoPath = file.getPath();
        return SAVE_SUCCESS;
    }
}
