/*
 * Shows the about-us screen and wires its three buttons. One puts a fixed string resource on the
 * clipboard, one writes a bundled image resource to a file path supplied by MicroCreditApp, and
 * one opens the call dialog for a contact number.
 */
package com.wellevik.microcredit.activity.more;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;

import com.wellevik.microcredit.R;
import com.wellevik.microcredit.activity.base.BaseActivity;
import com.wellevik.microcredit.application.MicroCreditApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener{


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The layout is set before super.onCreate, so the views looked up in
		// prepareAfterSuperOncreate already exist.
		setContentView(R.layout.activity_aboutus);
		mNavigationCenterTextRes = R.string.nav_aboutus;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void prepareAfterSuperOncreate() {
		setNavigationLeftButtonBack();
		findViewById(R.id.copy_btn).setOnClickListener(this);
		findViewById(R.id.save_layout).setOnClickListener(this);
		findViewById(R.id.contact_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.copy_btn:
			ClipboardManager clipboard=(ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			//将文本内容放到系统剪贴板里。
			clipboard.setText(getString(R.string.label_weixinhao));
			toast(R.string.toast_copy_complete);
			break;
		case R.id.save_layout:
			try {
				File file = new File(MicroCreditApp.getWeixin2FilePath());
				//将要保存图片的路径
				InputStream inputStream = getResources().openRawResource(R.drawable.weixin2);
				OutputStream out = new FileOutputStream(file);
				int len = 0;
				byte[] buf = new byte[1024];
				// Copies in 1024-byte chunks until read reports end of stream. A 2500-byte
				// resource is written as 1024, 1024 and 452 bytes, and any existing file at the
				// path is overwritten.
				while( (len = inputStream.read(buf)) > 0){
					out.write(buf, 0, len);
				}
				out.close();
				inputStream.close();
				toast(getString(R.string.toast_save_complete) + MicroCreditApp.getWeixin2FilePath());
			} catch (IOException e) {
				e.printStackTrace();
				toast(R.string.toast_save_error);
			}
			break;
	
		case R.id.contact_btn:
			showCallDialog(getString(R.string.btn_contact_number));
			break;
			
		default:
			break;
		}
	}
}
