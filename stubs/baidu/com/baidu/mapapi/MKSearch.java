// Stand-in for Baidu's map SDK: replaces MKSearch and the search servers behind it. Places come
// from the data file /com/baidu/mapapi/places.txt (one place a line, tab-separated: name,
// address, phone, latE6, lonE6 in BD-09; lines starting with # are skipped). Driving routes
// are made up from the two end points. Results reach the listener later on the main thread.
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MKSearch {

	/** Error code sent with a null result when nothing is found. */
	private static final int ERROR_NOT_FOUND = 100;

	/** Longest distance between two step points of a driving route, in metres. */
	private static final double STEP_METRES = 200;

	private static final double EARTH_RADIUS = 6371000;

	private static int poiPageCapacity = 10;
	private static List<Place> places;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;
	private int drivingPolicy;

	/** Places found by the last poiSearchNearBy, nearest first. */
	private List<Place> lastFound;
	private int lastCapacity;

	public void init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
	}

	public static void setPoiPageCapacity(int capacity) {
		if (capacity > 0) {
			poiPageCapacity = capacity;
		}
	}

	/** Kept only: every route is made the same way. */
	public void setDrivingPolicy(int policy) {
		drivingPolicy = policy;
	}

	/** Gives the address of the place nearest to the point. */
	public void reverseGeocode(final GeoPoint point) {
		Place nearest = null;
		double best = Double.MAX_VALUE;
		if (point != null) {
			for (Place place : places()) {
				double distance = distance(point, place.point);
				if (distance < best) {
					best = distance;
					nearest = place;
				}
			}
		}
		MKAddrInfo info = null;
		if (nearest != null) {
			info = new MKAddrInfo();
			info.strAddr = nearest.address;
		}
		final MKAddrInfo result = info;
		post(new Runnable() {
			@Override
			public void run() {
				listener.onGetAddrResult(result, result == null ? ERROR_NOT_FOUND : 0);
			}
		});
	}

	/** Finds the places whose name contains the keyword within the radius, nearest first. */
	public void poiSearchNearBy(String keyword, final GeoPoint center, int radius) {
		List<Place> found = new ArrayList<Place>();
		if (keyword != null && center != null) {
			for (Place place : places()) {
				if (place.name.contains(keyword) && distance(center, place.point) <= radius) {
					found.add(place);
				}
			}
		}
		Collections.sort(found, new Comparator<Place>() {
			@Override
			public int compare(Place a, Place b) {
				return Double.compare(distance(center, a.point), distance(center, b.point));
			}
		});
		lastFound = found;
		lastCapacity = poiPageCapacity;
		deliverPage(0);
	}

	/** Delivers a page of the last poiSearchNearBy. */
	public void goToPoiPage(int page) {
		deliverPage(page);
	}

	private void deliverPage(int page) {
		MKPoiResult poiResult = null;
		if (lastFound != null && !lastFound.isEmpty()) {
			int numPages = (lastFound.size() + lastCapacity - 1) / lastCapacity;
			if (page >= 0 && page < numPages) {
				ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
				int end = Math.min(lastFound.size(), (page + 1) * lastCapacity);
				for (int i = page * lastCapacity; i < end; i++) {
					Place place = lastFound.get(i);
					MKPoiInfo info = new MKPoiInfo();
					info.name = place.name;
					info.address = place.address;
					info.phoneNum = place.phone;
					info.pt = place.point;
					pois.add(info);
				}
				poiResult = new MKPoiResult(page, numPages, pois);
			}
		}
		final MKPoiResult result = poiResult;
		post(new Runnable() {
			@Override
			public void run() {
				listener.onGetPoiResult(result, 0, result == null ? ERROR_NOT_FOUND : 0);
			}
		});
	}

	/**
	 * Makes an L-shaped route: first east or west along the start's latitude, then north or south
	 * to the end. A step point comes at least every 200 m and at the turn; the last step is at the
	 * end point.
	 */
	public void drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		MKDrivingRouteResult routeResult = null;
		if (start != null && end != null && start.pt != null && end.pt != null) {
			GeoPoint corner = new GeoPoint(start.pt.getLatitudeE6(), end.pt.getLongitudeE6());
			String eastWest = end.pt.getLongitudeE6() >= start.pt.getLongitudeE6() ? "向东" : "向西";
			String northSouth = end.pt.getLatitudeE6() >= start.pt.getLatitudeE6() ? "向北" : "向南";
			List<MKStep> steps = new ArrayList<MKStep>();
			addLeg(steps, start.pt, corner, eastWest);
			addLeg(steps, corner, end.pt, northSouth);
			steps.add(new MKStep(end.pt, "到达终点"));
			routeResult = new MKDrivingRouteResult(start, new MKRoutePlan(new MKRoute(steps)));
		}
		final MKDrivingRouteResult result = routeResult;
		post(new Runnable() {
			@Override
			public void run() {
				listener.onGetDrivingRouteResult(result, result == null ? ERROR_NOT_FOUND : 0);
			}
		});
	}

	private static void addLeg(List<MKStep> steps, GeoPoint from, GeoPoint to, String direction) {
		double length = distance(from, to);
		if (length < 1) {
			return;
		}
		int parts = (int) Math.ceil(length / STEP_METRES);
		long partMetres = Math.round(length / parts);
		long latSpan = to.getLatitudeE6() - from.getLatitudeE6();
		long lonSpan = to.getLongitudeE6() - from.getLongitudeE6();
		for (int i = 0; i < parts; i++) {
			int lat = from.getLatitudeE6() + (int) (latSpan * i / parts);
			int lon = from.getLongitudeE6() + (int) (lonSpan * i / parts);
			steps.add(new MKStep(new GeoPoint(lat, lon), direction + "行驶" + partMetres + "米"));
		}
	}

	private void post(Runnable delivery) {
		final Runnable task = delivery;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					task.run();
				}
			}
		});
	}

	/** Equirectangular distance in metres. */
	static double distance(GeoPoint a, GeoPoint b) {
		double latA = Math.toRadians(a.getLatitudeE6() / 1E6);
		double latB = Math.toRadians(b.getLatitudeE6() / 1E6);
		double dLon = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1E6);
		double x = dLon * Math.cos((latA + latB) / 2);
		double y = latB - latA;
		return EARTH_RADIUS * Math.sqrt(x * x + y * y);
	}

	private static synchronized List<Place> places() {
		if (places == null) {
			places = readPlaces();
		}
		return places;
	}

	private static List<Place> readPlaces() {
		List<Place> list = new ArrayList<Place>();
		InputStream in = MKSearch.class.getResourceAsStream("/com/baidu/mapapi/places.txt");
		if (in == null) {
			return list;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] fields = line.split("\t", -1);
				if (line.startsWith("#") || fields.length < 5) {
					continue;
				}
				GeoPoint point = new GeoPoint(Integer.parseInt(fields[3].trim()),
						Integer.parseInt(fields[4].trim()));
				list.add(new Place(fields[0], fields[1], fields[2], point));
			}
		} catch (IOException e) {
			// Keeps the places read so far.
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// Nothing more to do.
			}
		}
		return list;
	}

	private static final class Place {
		final String name;
		final String address;
		final String phone;
		final GeoPoint point;

		Place(String name, String address, String phone, GeoPoint point) {
			this.name = name;
			this.address = address;
			this.phone = phone;
			this.point = point;
		}
	}
}
