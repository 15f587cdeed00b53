/*
 * Builds Baidu map overlays for a single parking spot, a search centre and a search circle, using
 * marker drawables loaded once per context. getInstance keeps one instance and rebuilds it
 * whenever a different Context object is passed. Icons therefore always come from the most recent
 * context given. Each create method returns a fresh overlay holding one item, or a CircleOverlay,
 * for the caller to add to the map.
 */
package com.tordalin.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.OverlayItem;
import com.tordalin.R;
import com.tordalin.baidu.overlay.CircleOverlay;
import com.tordalin.baidu.overlay.SitesOverlay;
import com.tordalin.model.ParkInfo;
import com.tordalin.model.Position;

/**
 * Description: Overlay properties utility class.
 * 
 */
public final class OverlaysUtil {

    /**
     * Lazy singleton: a getInstance call with another context (the map screen made anew) makes a
     * new instance on that context.
     */
    private static OverlaysUtil instance;
    private Context context;
    private Drawable iconBusy1;
    private Drawable iconBusy2;
    private Drawable iconBusy3;
    private Drawable iconBusy4;
    private Drawable iconFree;
    private Drawable iconDefault;
    private SitesOverlay overlayBusy1;
    private SitesOverlay overlayBusy2;
    private SitesOverlay overlayBusy3;
    private SitesOverlay overlayBusy4;
    private SitesOverlay overlayFree;

    /**
     * Six drawables are loaded: four busy levels, a free icon, and a default icon used for
     * unmatched states and for the centre marker.
     */
    private OverlaysUtil(Context context) {
        this.context = context;
        iconBusy1 = context.getResources().getDrawable(R.drawable.busy1);
        iconBusy2 = context.getResources().getDrawable(R.drawable.busy2);
        iconBusy3 = context.getResources().getDrawable(R.drawable.busy3);
        iconBusy4 = context.getResources().getDrawable(R.drawable.busy4);
        iconFree = context.getResources().getDrawable(R.drawable.center);
        iconDefault = context.getResources().getDrawable(R.drawable.pic);
        overlayBusy1 = new SitesOverlay(iconBusy1, context);
        overlayBusy2 = new SitesOverlay(iconBusy2, context);
        overlayBusy3 = new SitesOverlay(iconBusy3, context);
        overlayBusy4 = new SitesOverlay(iconBusy4, context);
        overlayFree = new SitesOverlay(iconFree, context);
    }

    public static OverlaysUtil getInstance(Context context) {
        // This compares identity, not equals: a recreated activity is a new object, so it gets a
        // fresh instance, and the static field stops holding the old context.
        if (instance == null || instance.context != context) {
            instance = new OverlaysUtil(context);
        }

        return instance;
    }

    /**
     * 搜索车位返回车位overlay
     * 
     * @param parkInfo
     * @return
     */
    public final SitesOverlay createParkOverlay(ParkInfo parkInfo,Context context) {
    	
    	Log.d("OverlaysUtil", "into  ParkingsItemOverlay()----------------state ="+parkInfo.getBusy());
        Log.d("OverlaysUtil", "into  ParkingsItemOverlay()----------------price ="+parkInfo.getPrice());


        double googleXB = parkInfo.getGoogleX();
        double googleYB = parkInfo.getGoogleY();
        // X is longitude and Y is latitude. GeoPoint takes latitude first, in micro-degrees
        // truncated by the cast; for example, 116.5 becomes 116500000.
        GeoPoint geoPtB = new GeoPoint((int) (googleYB * 1e6), (int) (googleXB * 1e6));

        int state = parkInfo.getBusy();
        String name = parkInfo.getName();
        
        Log.d("OverlaysUtil", "into  ParkingsItemOverlay()----------------str ="+name);

        String snippet = String.valueOf(parkInfo.getBusy());
        
        // Busy values 1 to 4 pick the matching busy icon, 0 picks the free icon, and anything
        // else, such as 5 or -1, picks the default icon. Each call creates a new overlay drawn
        // with the caller's context rather than the stored one.
        SitesOverlay positionOverlay = null;
        
        // 如果想用系统对输入的文字进行处理，自动补上logo和文字框，则调用带有3个参数的OverlayItem对象
		// 带有状态，会分别显示不同图标
		if (parkInfo.getBusy() == 1) {
			positionOverlay = new SitesOverlay(iconBusy1, context);
		} else if (parkInfo.getBusy() == 2) {
			positionOverlay = new SitesOverlay(iconBusy2, context);
		} else if (parkInfo.getBusy() == 3) {
			positionOverlay = new SitesOverlay(iconBusy3, context);
		} else if (parkInfo.getBusy() == 4) {
			positionOverlay = new SitesOverlay(iconBusy4, context);
		} else if (parkInfo.getBusy() == 0) {
			positionOverlay = new SitesOverlay(iconFree, context);
		}  else {
			positionOverlay = new SitesOverlay(iconDefault, context);
		}
        
        // The snippet carries the busy value as text, for example "3".
        OverlayItem item = new OverlayItem(geoPtB, name, snippet);
        positionOverlay.addItem(item);

        Log.d("OverlaysUtil", "into  ParkingsItemOverlay()----------------");

        return positionOverlay;
    }

    /**
     * 根据查询条件返回最中心位置overlay
     * 
     * @param position
     * @return
     */
    public final SitesOverlay createCenterOverlay(Position position) {

        // The centre marker always uses the default icon and a fixed snippet of "5", which lies
        // outside the 0 to 4 busy range used for park items.
        SitesOverlay centerOverlay = new SitesOverlay(iconDefault, context);

        String googleX = position.getGoogleX();
        String googleY = position.getGoogleY();
        // Position coordinates are strings here, so unparsable text throws NumberFormatException.
        double googleXB = Double.parseDouble(googleX);
        double googleYB = Double.parseDouble(googleY);
        GeoPoint geoPtB = new GeoPoint((int) (googleYB * 1e6), (int) (googleXB * 1e6));

        OverlayItem item = new OverlayItem(geoPtB, position.getName(), 5 + "");
        centerOverlay.addItem(item);

        Log.d("OverlaysUtil", "into  centerOverlay()-----------name =" + position.getName());

        return centerOverlay;
    }

    

    /**
     * Wraps the position's point and the given radius in a CircleOverlay; the radius is passed
     * through unchanged.
     */
    public final CircleOverlay createPositionOverlay(Position position, int radius) {
        
        String googleX = position.getGoogleX();
        String googleY = position.getGoogleY();
        double googleXB = Double.parseDouble(googleX);
        double googleYB = Double.parseDouble(googleY);
        GeoPoint geoPtB = new GeoPoint((int) (googleYB * 1e6), (int) (googleXB * 1e6));
        
        return new CircleOverlay(geoPtB, radius);
    }
}
