/*
 * Approximates the distance between two degree-based points by treating a small area as flat, with
 * longitude scaled by the cosine of the mean latitude.
 */
package com.tordalin.util;

import android.util.Log;

public final class DistanceUtil {
	
	public static double distanceBetween(double ax, double ay, double bx, double by) {          
        double latitude = (ay + by) / 2;  
        double distanceEW = (Math.PI * (bx - ax)*6371229 * Math.cos(Math.PI*latitude / 180) / 180);  
        // For example, 0.001 degree of latitude gives about 111.2 in the radius's unit.
        double distanceNS = (Math.PI * (by - ay)*6371229 / 180);  
        double  distance = Math.sqrt(distanceEW*distanceEW + distanceNS*distanceNS);
        
        Log.d("CalculateDistanceUtil", "distance------------------>"+distance);
        
        return distance;
    }
	
	
}
