/*
 * Shows one deal passed in as a GoodsBean extra, records each visit in tgo_history and lets the
 * checkbox add or remove the deal in tgo_like. If onCreate finds no bean it finishes at once.
 * Otherwise it fills the text, price and shop views, starts the countdown by sending message 0 to
 * handler and loads the thumbnail asynchronously. finish reports RESULT_OK only when the favorite
 * state changed during this visit. Clicks on share, buy, dial and back go through onClick.
 */
package cn.talrovio.android.wuxituangou;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;

import cn.talrovio.android.goods.AppUtil;
import cn.talrovio.android.goods.DatabaseManager;
import cn.talrovio.android.goods.ImageLoader2;
import cn.talrovio.android.goods.LikeDao;

public class GoodsDetailActivity extends HeaderActivity implements
		CompoundButton.OnCheckedChangeListener {

	GoodsBean goodsBean;

	boolean fromHome = false;

	boolean favoriteChanged = false;

	@Override
	public void finish() {
		// Adding and then removing in one visit still reports RESULT_OK, because favoriteChanged
		// is never reset.
		setResult(favoriteChanged ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
		super.finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking deletes the goods' row from tgo_like, and checking inserts id and json unless
		// the goods is already liked. A failed write flips the box back, which re-enters this
		// method. The database then already matches, so nothing more happens.
		if (!isChecked) {
			boolean liked = LikeDao.isLiked(goodsBean.id);
			if (liked) {
				String whereClause = "goodid like ?";
				long affect = DatabaseManager.getDatabase().delete("tgo_like",
						whereClause, new String[] { String.valueOf(goodsBean.id) });
				if (affect > 0) {
					favoriteChanged = true;
					AppUtil.showToast(this, "成功删除收藏");
				} else {
					likeCheckBox.setChecked(!isChecked);
				}
			}
		} else if (!LikeDao.isLiked(goodsBean.id)) {
			long row;
			if (!LikeDao.isLiked(goodsBean.id)) {
				ContentValues values = new ContentValues();
				values.put("goodid", goodsBean.id);
				values.put("json", goodsBean.json);
				row = DatabaseManager.getDatabase().insert("tgo_like", null,
						values);
			} else {
				row = 1;
			}
			// SQLiteDatabase.insert returns -1 on failure.
			if (row != -1) {
				favoriteChanged = true;
				AppUtil.showToast(this, "成功添加收藏");
			} else {
				likeCheckBox.setChecked(!isChecked);
			}
		}
	}

	CheckBox likeCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fromHome = getIntent().getBooleanExtra(
				"cn.talrovio.android.wuxituangou.EXTRA_GO_HOME", false);
		goodsBean = getIntent().getParcelableExtra(
				"cn.talrovio.android.wuxituangou.EXTRA_GOODS");
		// Without the extra there is nothing to show. The result is RESULT_CANCELED because
		// favoriteChanged is still false.
		if (goodsBean == null) {
			finish();
			return;
		}
		setContentView(R.layout.goods_detail);
		initHeader(null);
		setLeftButtonText(R.string.back);
		findViewById(R.id.goods_detail_buy).setOnClickListener(this);
		likeCheckBox = (CheckBox) findViewById(R.id.goods_detail_like);
		// The listener is set before setChecked, so the initial sync can reach onCheckedChanged;
		// the isLiked checks there make that a no-op.
		likeCheckBox.setOnCheckedChangeListener(this);
		boolean liked = LikeDao.isLiked(goodsBean.id);
		likeCheckBox.setChecked(liked);

		// Deleting before inserting keeps this id to one history row, carrying the latest
		// viewtime.
		String whereClause = "goodid=?";
		DatabaseManager.getDatabase().delete("tgo_history", whereClause,
				new String[] { String.valueOf(goodsBean.id) });

		// 加入新的浏览记录
		ContentValues values = new ContentValues();
		values.put("goodid", goodsBean.id);
		values.put("json", goodsBean.json);
		// viewtime is wall-clock milliseconds.
		values.put("viewtime", System.currentTimeMillis());
		DatabaseManager.getDatabase().insert("tgo_history", null, values);

		AppUtil.logInfo(goodsBean.json);

		String prefix = AppUtil.concat("【", goodsBean.groupSite, "】");
		SpannableString spannableString = new SpannableString(AppUtil.concat(prefix,
				goodsBean.subject));
		// Only the bracketed site prefix turns red: for groupSite "AB", the prefix "【AB】" has
		// length 4, so chars 0–3 are colored.
		spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0,
				prefix.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) findViewById(R.id.goods_detail_title))
				.setText(spannableString);

		((TextView) findViewById(R.id.goods_detail_now_price)).setText(getString(
				R.string.new_price, goodsBean.nowPrice));
		// Both prices must be numeric text, because the saving below parses them with
		// Double.parseDouble. It formats old minus new with "#.## ", so 100 and 68.5 give "31.5 ",
		// where the trailing space is a literal suffix.
		SpannableString priceStr = new SpannableString(getString(
				R.string.old_price, goodsBean.oldPrice));
		// The strikethrough spans the whole formatted string, label included.
		priceStr.setSpan(new StrikethroughSpan(), 0, priceStr.length(),
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) findViewById(R.id.goods_detail_old_price))
				.setText(priceStr);
		((TextView) findViewById(R.id.goods_detail_discount)).setText(getString(
				R.string.discount, goodsBean.discount));
		((TextView) findViewById(R.id.goods_detail_save))
				.setText(getString(
						R.string.save_price,
						new DecimalFormat("#.## ")
								.format(Double.parseDouble(goodsBean.oldPrice)
										- Double
												.parseDouble(goodsBean.nowPrice))));
		((TextView) findViewById(R.id.goods_detail_content))
				.setText(goodsBean.content);
		// With neither shop name nor address, the shop block is removed (GONE) and the dial button
		// is made INVISIBLE, keeping its space. Otherwise the button hides only when tel is empty,
		// and it shows the darkened icon while pressed or focused.
		View dialphone = findViewById(R.id.goods_detail_dialphone);
		if (TextUtils.isEmpty(goodsBean.shopName)
				&& TextUtils.isEmpty(goodsBean.address)) {
			findViewById(R.id.goods_detail_shopinfo).setVisibility(View.GONE);
			dialphone.setVisibility(View.INVISIBLE);
		} else {
			((TextView) findViewById(R.id.goods_detail_shopname))
					.setText(goodsBean.shopName);
			((TextView) findViewById(R.id.goods_detail_address))
					.setText(goodsBean.address);
			((TextView) findViewById(R.id.goods_detail_phone))
					.setText(goodsBean.tel);
			findViewById(R.id.goods_detail_dialphone).setOnClickListener(this);
			if (TextUtils.isEmpty(goodsBean.tel)) {
				dialphone.setVisibility(View.INVISIBLE);
			}
			((ImageView) dialphone)
					.setImageDrawable(AppUtil
							.createGrayStateDrawable(BitmapFactory
									.decodeResource(getResources(),
											R.drawable.call_phone_big)));
		}
		// handler was already set by the instance initializer, which runs before onCreate.
		handler.sendEmptyMessage(0);
		// The thumb's Uri is the bean, fetched through StreamFetcher; the view's tag must equal it.
		ImageView pic = (ImageView) findViewById(R.id.goods_detail_pic);
		Uri thumbUri = Uri.parse(goodsBean.thumb);
		pic.setTag(thumbUri);
		ImageLoader2.create(this).loadImageAsync(pic, thumbUri);

	}

	Handler handler;
	{
		// Created at construction with this activity, so it exists before any lifecycle call.
		handler = new CountdownHandler(this);

	}

	@Override
	protected void onDestroy() {
		// The countdown re-posts message 0 until it is removed, so it ends with the screen.
		handler.removeMessages(0);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_bar_right_button:
			AppUtil.shareText(this, getString(R.string.share_title),
					getString(R.string.newest_tuan_msg, goodsBean.subject,
							goodsBean.url));
			break;
		case R.id.goods_detail_buy:
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("cn.talrovio.android.wuxituangou.EXTRA_WEB_URL",
					goodsBean.url);
			startActivity(intent);
			break;
		case R.id.goods_detail_dialphone:
			// Dialing does nothing when tel is empty, matching the button being hidden then.
			if (!TextUtils.isEmpty(goodsBean.tel)) {
				AppUtil.dialPhone(this, goodsBean.tel);
			}
			break;
		case R.id.header_bar_left_button:
			// When opened with EXTRA_GO_HOME, back first starts WelcomActivity and then finishes.
			if (fromHome) {
				startActivity(new Intent(this, WelcomActivity.class));
				finish();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}
}
