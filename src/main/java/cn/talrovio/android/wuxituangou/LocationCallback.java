package cn.talrovio.android.wuxituangou;

public final class LocationCallback implements com.baidu.location.c
{
    final GoodsSearchListActivity activity;
    public LocationCallback(GoodsSearchListActivity param)
    {
       this.activity = param;
    }

    @Override
    public void a(com.baidu.location.a paramBDLocation)
    {
      // With no location, state 0 shows the failure dialog and mapX/mapY keep their previous values.
      if (paramBDLocation == null)
      {
        GoodsSearchListActivity.showLocationResult(activity, 0);
        return;
      }
      activity.mapY = String.valueOf(paramBDLocation.a());
      activity.mapX = String.valueOf(paramBDLocation.b());
      // 161: location obtained from the network
      if (paramBDLocation.d() == 161)
      {
    	  // currentAddress changes only in this branch. Otherwise it keeps its earlier value.
    	  activity.currentAddress = paramBDLocation.b.g;
          GoodsSearchListActivity.showLocationResult(activity, 2);
      }
      else
      {
    	  GoodsSearchListActivity.showLocationResult(activity, 1);
      }
	      
      return;
    }

}
