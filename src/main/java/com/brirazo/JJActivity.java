/*
 * Shows three buttons, each opening WebViewActivity on a fixed page. onCreate makes this activity
 * the click listener for all three, onClick maps the clicked view's id to a page address, and
 * loadWebView passes that address and a title on through intent extras.
 */
package com.brirazo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirazo.activity.WebViewActivity;

public class JJActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jj);
		findViewById(R.id.buttonBJ).setOnClickListener(this);
		findViewById(R.id.buttonGZ).setOnClickListener(this);
		findViewById(R.id.buttonHZ).setOnClickListener(this);

		((TextView) findViewById(R.id.title2)).setText("\u4f53\u9a8c\u4e2d\u5fc3");
		((ImageView) findViewById(R.id.logo2))
				.setImageResource(R.drawable.logo_lr);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.jj, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}


	@Override
	public void onClick(View v) {
		// Any id other than the three registered buttons falls to default and does nothing.
		switch (v.getId()) {
		case R.id.buttonBJ:
			loadWebView("http://www.experience-cn.example/beijing.html");
			break;
		case R.id.buttonGZ:
			loadWebView("http://www.experience-cn.example/guangzhou.html");
			break;
		case R.id.buttonHZ:
			loadWebView("http://www.experience-cn.example/huzhou.html");
			break;
		default:
			break;
		}
	}
	
	private void loadWebView(String uri){
		 Intent i = new Intent(this,WebViewActivity.class);
		 // The extras are keyed by the strings uri and title, so renaming either key here breaks
		 // the lookup on the receiving side.
		 i.putExtra("uri", uri);
		 // Uses the same escaped text that onCreate sets as the on-screen title.
		 i.putExtra("title", "\u4f53\u9a8c\u4e2d\u5fc3");
		 startActivity(i);
		
	}

}
