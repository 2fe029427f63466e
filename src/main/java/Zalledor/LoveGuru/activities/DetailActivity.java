package Zalledor.LoveGuru.activities;

import Zalledor.LoveGuru.utils.MediaShareHelper;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.Zalledor.LoveGuru.R;
import com.facebook.CallbackManager;

/**
 * Detail screen for a home, tag, quote or push item. Status "1" (video) and "2" (image) are shown
 * by PhotosDetail itself; status "3" shows name as text, and its actions share or copy that text.
 * Like, unlike and back stay PhotosDetail's.
 */
public class DetailActivity extends PhotosDetail {
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    private String status, name, id;

    /**
     * PhotosDetail reads the file name from "imgname" and the kind of item from "key", so the
     * item's extras are handed on under those names before it reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        status = intent.getStringExtra("status");
        name = intent.getStringExtra("name");
        id = intent.getStringExtra("id");
        intent.putExtra("imgname", name);
        intent.putExtra("key", "1".equals(status) ? "video" : "2".equals(status) ? "photo" : "text");
        super.onCreate(savedInstanceState);
        if ("3".equals(status)) {
            findViewById(R.id.rel_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.txt_quote)).setText(Html.fromHtml(name));
            textShareCount.setText(intent.getStringExtra("share") + " " + getString(R.string.shares));
        }
    }

    @Override
    public void onClick(View v) {
        if (!"3".equals(status)) {
            super.onClick(v);
            return;
        }
        switch (v.getId()) {
            case R.id.lay_whatsapp:
                MediaShareHelper.shareTextToWhatsApp(name, this, id, status, "tags");
                MediaShareHelper.sendStatusRequest(this, id, status, "tags");
                break;
            case R.id.lay_share:
                MediaShareHelper.shareTextViaChooser(name, this, id, status, "tags");
                break;
            case R.id.lay_vid_facebook:
                MediaShareHelper.shareLinkToFacebook(this, name, callbackManager, id, status, "tags");
                break;
            case R.id.video_download:
                ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setText(Html.fromHtml(name));
                Toast.makeText(this, getString(R.string.copied), Toast.LENGTH_SHORT).show();
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
