/*
 * Links two requests. The first request's parsed result holds a list of Hidden name/value pairs at
 * index 0. These pairs, plus fixed scope fields, are posted to the same url to request the parking
 * list, and the wrapped callback receives that second result. The constructor sets scope to 1000,
 * so a non-null result always sends the follow-up request. A null result is passed on as null.
 */
package com.tordalin.http;

import android.util.Log;

import com.tordalin.model.Hidden;
import com.tordalin.service.PositionManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class HiddenListCallback implements ListCallback{
	private String url;
	private ListCallback callback;
	private int scope = 300;
	
	public HiddenListCallback(String url,ListCallback callback) {
		//将查询范围设置为固定值1000
		this.scope = 1000;
		this.url = url;
		this.callback = callback;
	}
	
	@Override
	public void onResult(List result) {
		// A null result means the first request failed; the wrapped callback is then told so.
		if(result != null){
			List hiddenList = (List) result.get(0);  
			result.get(1);
			Log.d("", "HiddenResponse hiddenList  " + hiddenList);
			// 300为系统默认值，不用改变范围
			if(scope !=  300) {
				List params = new ArrayList();
				//添加要加载的隐藏数据
				params.add(new BasicNameValuePair("__EVENTTARGET","ddlScope"));
				//传入搜索点与查询范围，请求相应范围内的车位
				params.add(new BasicNameValuePair("ddlScope", Integer.toString(scope)));
				//添加字符窜
				params.add(new BasicNameValuePair("__EVENTARGUMENT",""));
				//添加字符窜
				params.add(new BasicNameValuePair("__LASTFOCUS",""));
				
				// Each Hidden is added as a form pair after the four fixed fields, in list order.
				for (Iterator it = hiddenList.iterator(); it.hasNext();) {  
					Hidden h = (Hidden) it.next();  
					params.add(new BasicNameValuePair(h.getName(),  
							h.getValue()));  
				}						
				Log.d("HandlerHiddenResponse", " 组装请求参数   请求停车场数据  ！");
				PositionManager.getInstance().requestParkingList(url, params, callback);
			}
		}else{
			callback.onResult(null);
		}
	}
	
}
