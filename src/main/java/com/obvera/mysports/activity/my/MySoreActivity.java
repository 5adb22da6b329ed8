/*
 * Shows the user's score from the "score" extra above a two-colour tip text and handles two taps.
 * The title-bar text opens DetailActivity with a help page, a title and type "7". The detail link
 * opens MyScoreListActivity and forwards the score shown here.
 */
package com.obvera.mysports.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.DetailActivity;

/**
 * Describe:我的积分页
 */
public class MySoreActivity extends BaseActivity {

	private TextView scoreTv,tipsTv,detailTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myscore);
		setBarTitle("我的积分");
		setLastText("积分说明");
		
		initView();
	}
	
	
	/**初始化View*/
	private void initView(){
		scoreTv = (TextView) findViewById(R.id.myscore_score);
		tipsTv = (TextView) findViewById(R.id.myscore_tips);
		detailTv = (TextView) findViewById(R.id.myscore_detial);
		detailTv.setOnClickListener(this);
		String strHtml ="<html><font color=#959595>每次成功陪练后，都能获得相应积分，积分达到条件，可以兑换商品,</font><font color=#ff9500>积分商城即将开发中...</font></html>";
        tipsTv.setText(Html.fromHtml(strHtml));
        scoreTv.setText(getIntent().getStringExtra("score"));
	}
	
	
	@Override
	public void onClick(View v) {
	    super.onClick(v);
		switch (v.getId()) {		
		case R.id.actionbar_lastTv:	//	积分说明
			Intent scoreIntent=new Intent(this,DetailActivity.class);
			scoreIntent.putExtra("url", "http://www.sportsapp.example/web-app/H5/integra_Help.html");
			scoreIntent.putExtra("title", "积分说明");
			scoreIntent.putExtra("type", "7");
			startActivity(scoreIntent);
			break;
		case R.id.myscore_detial://积分明细
			Intent intent=new Intent(this, MyScoreListActivity.class);
			// Forwards the text currently displayed, so the list page's header matches this
			// screen.
			intent.putExtra("score", scoreTv.getText().toString());
			startActivity(intent);
			break;
		}
	}
}
