package cn.talrovio.android.wuxituangou;

public final class LocationCallback implements com.baidu.location.c
{
    final GoodsSearchListActivity activity;
    public LocationCallback(GoodsSearchListActivity activity)
    {
       this.activity = activity;
    }

    @Override
    public void a(com.baidu.location.a location)
    {
      // With no location, state 0 shows the failure dialog and mapX/mapY keep their previous values.
      if (location == null)
      {
        GoodsSearchListActivity.showLocationResult(activity, 0);
        return;
      }
      activity.mapY = String.valueOf(location.a());
      activity.mapX = String.valueOf(location.b());
      // 161: location obtained from the network
      if (location.d() == 161)
      {
    	  // currentAddress changes only in this branch. Otherwise it keeps its earlier value.
    	  activity.currentAddress = location.b.g;
          GoodsSearchListActivity.showLocationResult(activity, 2);
      }
      else
      {
    	  GoodsSearchListActivity.showLocationResult(activity, 1);
      }
	      
      return;
    }

}
