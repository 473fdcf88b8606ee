/*
 * Shows a fixed roadside-assistance page: a logo, a fixed title and a body built from an HTML
 * string. The optional car extra is read into carName when present.
 */
package com.brirazo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirazo.R;

public class RoadsideAssistanceActivity extends Activity {
	// UI components
	private ImageView logo;
	private TextView body;
	private TextView title;
	
	// App variables
	private String carName;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Setting variables
		if (getIntent().hasExtra("car") && getIntent().getExtras().containsKey("car")) {
			// From the previous activity
			carName = getIntent().getExtras().getString("car");
		}
		
		// The layout must be set before the findViewById calls below, or they would find no views.
		setContentView(R.layout.roadside_assistance);
		
		// Setting the logo and title.
		logo = (ImageView) findViewById(R.id.logo);
		logo.setImageResource(R.drawable.logo_lr);
		
		// UI body
		body = (TextView) findViewById(R.id.body);
		
		// Set title bar
		title = (TextView) findViewById(R.id.title);
		title.setText("路虎紧急道路救援");
		
		String bodyText = "<b>全年365 天, 每天24 小时，全国范围24小时服务电话</b>"
		+ "<br/><b>400-000-0000</b>"
		+ "<br/><br/>"
		+ "<b>路虎紧急道路救援－专业的道路救援服务</b><br/>"
		+ "拥有路虎紧急道路救援，让您驾驶信心在握。<br/>"
		+ "路虎紧急道路救援是由路虎中国为客户提供的众多特殊服务中的一项。我们真诚地希望, 无论何时何地，您都能驾驭一路平安。因此，我们特意为您精心设计了路虎紧急道路救援，针对您的问题提供最佳的解决方案。"
		+ "<br/><br/>"
		+ "全年365 天, 每天24 小时，您只需拨通24小时全国服务热线：400-000-0000，即可随时享受我们为您提供的相关服务。"
		+ "我们不仅能够为您及时排除简单的故障，或将您的爱车送至最近的路虎服务中心，更可为您安排其他交通方式或接待住宿，助您从容应对路途上的种种变化，安心倍增。";
		// Html.fromHtml turns the b and br tags into bold spans and line breaks, which is why the
		// text is written as markup.
		body.setText(Html.fromHtml(bodyText));
		// LinkMovementMethod lets link spans in the body respond to taps and lets the long text
		// scroll.
		body.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
