package com.ralrazo.yyshow.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** 裁剪封面：把 path 的图片居中裁成 2:1 存为 jpg，结果 path 为裁好的文件 */
public class PhotoClipActivity extends BaseActivity {
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_clip);
        initToolbar(" 裁剪封面");
        bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
        if (bitmap == null) {
            Toast.makeText(this, R.string.cannot_find_file, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // 预览与裁剪结果同为 2:1、居中
        ImageView clipImage = (ImageView) findViewById(R.id.clipImage);
        clipImage.getLayoutParams().height = mScreenWidth / 2;
        clipImage.setImageBitmap(bitmap);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.complete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_complete && bitmap != null) {
            clip();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void clip() {
        int h = Math.min(bitmap.getHeight(), bitmap.getWidth() / 2), w = h * 2;
        Bitmap out = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
        File file = new File(FileUtils.TEMP_DIR, "cover_clip" + System.currentTimeMillis() + ".jpg");
        try {
            file.getParentFile().mkdirs();
            FileOutputStream o = new FileOutputStream(file);
            out.compress(Bitmap.CompressFormat.JPEG, 90, o);
            o.close();
        } catch (IOException e) {
            Toast.makeText(this, R.string.mine_clip_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
        finish();
    }
}
