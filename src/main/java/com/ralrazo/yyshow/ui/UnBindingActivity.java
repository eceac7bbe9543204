/*
 * Lets the user unlink one social account, chosen by the "type" intent extra ("qzone", "sina" or
 * "weixin"). onCreate reads the extra and gets the Share instance first, because the toolbar title
 * and the account label both branch on type, and the label reads the bound user name from Share.
 * Tapping the unbind view calls snsUnBind with the same type, shows a success toast, sets
 * Param.isPersonal and closes the screen.
 */
package com.ralrazo.yyshow.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.Param;
import com.ralrazo.yyshow.sns.Share;

/**
 * 解绑
 */
public class UnBindingActivity extends BaseActivity
{
	private Toolbar toolbar;
	private TextView bingdingname;
	private TextView unbinding;
	private String type;

	public Share mShare;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unbinding);
		initData();
		setToolBar();
		initView();
		setListener();
	}

	private void initData()
	{
		this.mShare = Share.getInstance(this, this.mDialectShowApplication);
		// type must be non-null, because setToolBar and initView call type.equals, so a missing
		// extra throws a NullPointerException; any other value leaves the title and label unset.
		type = getIntent().getStringExtra("type");

	}

	private void setToolBar()
	{
		this.toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (type.equals("qzone"))
		{
			toolbar.setTitle(getString(R.string.tecentweibo));
		} else if (type.equals("sina"))
		{
			toolbar.setTitle(getString(R.string.sinaweibo));
		} else if (type.equals("weixin"))
		{
			toolbar.setTitle(getString(R.string.weixin));
		}
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.all_arrow_left_white);
		toolbar.setNavigationContentDescription("back");
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

	}

	private void initView()
	{
		bingdingname = (TextView) findViewById(R.id.bingdingname);
		unbinding = (TextView) findViewById(R.id.unbinding);
		if (type.equals("qzone"))
		{
			bingdingname.setText(getResources().getString(R.string.alreadybinded) + mShare.getSnsUser("qzone"));
		} else if (type.equals("sina"))
		{
			bingdingname.setText(getResources().getString(R.string.alreadybinded) + mShare.getSnsUser("sina"));
		} else if (type.equals("weixin"))
		{
			bingdingname.setText(getResources().getString(R.string.alreadybinded) + mShare.getSnsUser("weixin"));
		}
	}

	private void setListener()
	{
		unbinding.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mShare.snsUnBind(type);
				Toast.makeText(UnBindingActivity.this, R.string.unbindingsuccess, Toast.LENGTH_LONG).show();
				// This static flag stays true after unbinding, for any later code that reads
				// Param.
				Param.isPersonal = true;
				finish();
			}
		});
	}
}
