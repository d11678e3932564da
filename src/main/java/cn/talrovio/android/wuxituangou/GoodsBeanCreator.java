/*
 * Rebuilds a GoodsBean from a Parcel by reading its eighteen fields in a fixed order, and makes
 * typed GoodsBean arrays for parcelled arrays.
 */
package cn.talrovio.android.wuxituangou;

import android.os.Parcel;
import android.os.Parcelable;

final class GoodsBeanCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel source) {
        // The reads must match the write order exactly because a parcel carries no field names, so
        // moving, adding or dropping one read shifts every later field; lastTime is the only long,
        // read between url and json.
        final GoodsBean bean = new GoodsBean();
        bean.id = source.readString();
        bean.subject = source.readString();
        bean.shortSubject = source.readString();
        bean.discount = source.readString();
        bean.oldPrice = source.readString();
        bean.nowPrice = source.readString();
        bean.thumb = source.readString();
        bean.groupType = source.readString();
        bean.cateName = source.readString();
        bean.siteId = source.readString();
        bean.groupSite = source.readString();
        bean.url = source.readString();
        bean.lastTime = source.readLong();
        bean.json = source.readString();
        bean.content = source.readString();
        bean.shopName = source.readString();
        bean.address = source.readString();
        bean.tel = source.readString();
        return bean;
    }

    @Override
    public final Object[] newArray(final int size) {
        return new GoodsBean[size];
    }
}
