/*
 * Holds one deal parsed from a server JSON object and carries it between activities as a
 * Parcelable. fromJson copies each text field through AppUtil.getJsonString and keeps the whole
 * object's text in json, which GoodsDetailActivity writes to its like and history tables.
 * writeToParcel and CREATOR must agree on field order.
 */
package cn.talrovio.android.wuxituangou;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import cn.talrovio.android.goods.AppUtil;
import cn.talrovio.android.goods.DrawableProvider;

public class GoodsBean implements Parcelable {

    /**
     * Each string field is null when its key is missing or JSON null. lasttime is the exception:
     * Long.parseLong on a missing value throws, so the whole call fails.
     */
    public static GoodsBean fromJson(JSONObject jsonObj) throws JSONException {
        GoodsBean bean = new GoodsBean();
        bean.id = AppUtil.getJsonString(jsonObj, "id");
        bean.subject = AppUtil.getJsonString(jsonObj, "subject");
        bean.shortSubject = AppUtil.getJsonString(jsonObj, "shortsubject");
        bean.siteId = AppUtil.getJsonString(jsonObj, "siteid");
        bean.groupSite = AppUtil.getJsonString(jsonObj, "groupsite");
        bean.url = AppUtil.getJsonString(jsonObj, "url");
        bean.thumb = AppUtil.getJsonString(jsonObj, "thumb");
        bean.oldPrice = AppUtil.getJsonString(jsonObj, "oldprice");
        bean.nowPrice = AppUtil.getJsonString(jsonObj, "nowprice");
        bean.discount = AppUtil.getJsonString(jsonObj, "discount");
        bean.groupType = AppUtil.getJsonString(jsonObj, "grouptype");
        bean.cateName = AppUtil.getJsonString(jsonObj, "catename");
        bean.lastTime = Long.parseLong(AppUtil.getJsonString(jsonObj, "lasttime"));
        bean.content = AppUtil.getJsonString(jsonObj, "content");
        bean.shopName = AppUtil.getJsonString(jsonObj, "shopname");
        bean.address = AppUtil.getJsonString(jsonObj, "address");
        bean.tel = AppUtil.getJsonString(jsonObj, "tel");
        // Fields not parsed above stay available in this text.
        bean.json = jsonObj.toString();
        return bean;
    }


    public static final Creator CREATOR = new GoodsBeanCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields go out in a fixed order that differs from fromJson's order, with lastTime as a long
     * between url and json. The reader behind CREATOR must read them back in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(subject);
        dest.writeString(shortSubject);
        dest.writeString(discount);
        dest.writeString(oldPrice);
        dest.writeString(nowPrice);
        dest.writeString(thumb);
        dest.writeString(groupType);
        dest.writeString(this.cateName);
        dest.writeString(siteId);
        dest.writeString(groupSite);
        dest.writeString(url);
        dest.writeLong(lastTime);
        dest.writeString(json);
        dest.writeString(content);
        dest.writeString(shopName);
        dest.writeString(address);
        dest.writeString(tel);
    }

    /**
     * Each call returns a new GoodsBeanDrawableProvider.
     */
    public static DrawableProvider createDrawableProvider() {
        return new GoodsBeanDrawableProvider();
    }

    public String id;
    public String subject;
    public String shortSubject;
    public String discount;
    public String oldPrice;
    public String nowPrice;
    public String thumb;
    public String groupType;
    public String cateName;
    public String siteId;
    public String groupSite;
    public String url;
    public long lastTime;
    public String json;

    public String content;


    public String shopName;

    public String address;

    public String tel;
}
