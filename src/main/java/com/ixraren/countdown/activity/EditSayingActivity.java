/*
 * Lets the user write a new message or edit an existing one, chosen by the "type" extra. On done,
 * text that is not empty is sent to the remote save endpoint with the device id and written to
 * local storage under a file name, and the screen then closes. New messages are named "saying_"
 * plus the current date formatted by DateFormats.dateFormat, while edits reuse the file name
 * passed in the intent.
 */
package com.ixraren.countdown.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.device.DeviceUtils;
import com.ixraren.countdown.R;
import com.ixraren.countdown.event.DateFormats;
import com.ixraren.countdown.event.StatEvents;
import com.ixraren.countdown.net.RequestTask;
import com.ixraren.countdown.network.TextFileStore;

import java.util.Date;

public class EditSayingActivity extends BaseActivity implements OnClickListener {

	public static final int TYPE_NEW = 0;
	public static final int TYPE_EDIT = 1;

	private TextView titleText;
	private ImageView leftMenuButton;
	private ImageView rightMenuButton;

	EditText sayingEdit;
	TextView limitText;

	private int type;

	private String filename;

	private String saying;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setBaseContentView(this, R.layout.activity_edit);

		// A missing extra counts as TYPE_NEW. In that case filename and saying stay null until
		// save builds the name.
		type = getIntent().getIntExtra("type", TYPE_NEW);

		if (type == TYPE_EDIT) {
			filename = getIntent().getStringExtra("filename");
			saying = getIntent().getStringExtra("saying");
		}

		initViews();
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText("每日留言");

		leftMenuButton = (ImageView) findViewById(R.id.title_bar_left_menu);
		leftMenuButton.setImageResource(R.drawable.icon_back);
		leftMenuButton.setOnClickListener(this);

		rightMenuButton = (ImageView) findViewById(R.id.title_bar_right_menu);
		rightMenuButton.setVisibility(View.VISIBLE);
		rightMenuButton.setImageResource(R.drawable.icon_done);
		rightMenuButton.setOnClickListener(this);

		sayingEdit = (EditText) findViewById(R.id.et_saying);
		limitText = (TextView) findViewById(R.id.tv_limit);
		sayingEdit.addTextChangedListener(new SayingTextWatcher(this));

		// The field is prefilled only when an edit intent supplied text.
		if (!TextUtils.isEmpty(saying)) {
			sayingEdit.setText(saying);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_bar_left_menu:
			finish();
			break;
		// Empty text shows a toast and returns, leaving the screen open. Otherwise the upload is
		// started before the local save, and result code 0 is set before finishing.
		case R.id.title_bar_right_menu:
			StatEvents.logEvent(EditSayingActivity.this,
					"dian_title_save");
			String saying = sayingEdit.getText().toString();
			if (TextUtils.isEmpty(saying)) {
				Toast.makeText(this, "留言不能为空！", Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (type == TYPE_NEW) {
					filename = "saying_" + DateFormats.dateFormat.format(new Date());
				}
				uploadSaying(saying);
				TextFileStore.getInstance().saveFile(filename, saying);
				Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
				setResult(0);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The arguments after the URL are read as key/value pairs: "message" with the text, and
	 * "device_id" with this device's id. No progress indicator is shown.
	 */
	private void uploadSaying(String text) {

		new RequestTask(
				"https://api.countdown.example/api/v1.1/countdown?app=gaokao&action=save_message", RequestTask.TYPE_POST,
				EditSayingActivity.this).setShowProgress(false).execute(
				"message", text, "device_id", DeviceUtils.getDeviceId(this));

	}

	@Override
	protected void loadData() {
	}

}
