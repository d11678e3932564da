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
      // With no location, page 0 is loaded and mapX/mapY keep their previous values.
      if (paramBDLocation == null)
      {
        activity.loadPage(0);
        return;
      }
      activity.mapY = String.valueOf(paramBDLocation.a());
      activity.mapX = String.valueOf(paramBDLocation.b());
      // 161: location obtained from the network
      if (paramBDLocation.d() == 161)
      {
    	  // currentAddress changes only in this branch. Otherwise it keeps its earlier value.
    	  activity.currentAddress = paramBDLocation.b.g;
          activity.loadPage(2);
      }
      else
      {
    	  activity.loadPage(1);
      }
	      
      return;
    }

}
