/*
 * Walks a map results page one tag at a time, collecting hidden form inputs and one PositionInfo
 * per SetCenterAndShowInfo link. The third argument of each link is URL-decoded and read for a
 * busy state. When it has enough <br/> parts, it is also read for a title, an address and an
 * hourly price. The result holds the hidden list at index 0 and the position list at index 1.
 */
package com.tordalin.parse;

import android.util.Log;

import com.tordalin.model.Hidden;
import com.tordalin.model.PositionInfo;
import com.tordalin.util.StringEmptyUtil;
import com.tordalin.util.StringTrimUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 解析页面的隐藏项和车位坐标集合
 *
 */
public final class PositionListParser implements PositionParser {

	@Override
	public final List parse(String str) {
		Log.d("PositionListParser  :", "str info" + str);
		Log.d("PositionListParser  :", "start parser!");

		// When StringEmptyUtil.isNotEmpty rejects the text, the method returns null instead of
		// empty lists.
		if (StringEmptyUtil.isNotEmpty(str)) {

			List listAll = new ArrayList();
			List listHidden = new ArrayList();
			List listPosition = new ArrayList();

			int firstLTainIndex = str.indexOf("<");
			int firstRTainIndex = str.indexOf(">");

			while (firstLTainIndex < firstRTainIndex) {
				String temp = str.substring(firstLTainIndex, firstRTainIndex + 1);
				parseHidden(temp, listHidden);

				if (temp
						.contains("onclick=\"window.parent.frameName.SetCenterAndShowInfo")) {// onclick="window.parent.frameName.SetCenterAndShowInfo("60.616","50.79","%e5%b7%a5%e8%a1%8c...",document.getElementById('show_divNew4'));"
					PositionInfo info = new PositionInfo();// 每一个车位信息
					listPosition.add(info);
					int xIndex = temp
							.indexOf("onclick=\"window.parent.frameName.SetCenterAndShowInfo");
					// The marker text is 53 characters long and the +1 skips the opening
					// parenthesis; the arguments end at the first );.
					String googleXY = temp.substring(xIndex + 53 + 1,
							temp.indexOf(");"));
					String[] googleXYInfo = googleXY.split(",");

					String googleX = StringTrimUtil
							.trimQuotes(googleXYInfo[0]);

					info.setGoogleX(googleX);
					String googleY = StringTrimUtil
							.trimQuotes(googleXYInfo[1]);
					info.setGoogleY(googleY);
					String name = StringTrimUtil
							.trimQuotes(googleXYInfo[2]);
					try {
						
						String decodeName = URLDecoder.decode(name, "utf-8");// 车位具体信息

						Log.d("PositionListParser  :", "str a parking info" + decodeName);
						// The first matching phrase wins: busy gives 2, crowded gives 3, full
						// gives 4, and anything else gives 1.
						if (decodeName.contains("车位繁忙"))
							info.setState(2);
						else if (decodeName.contains("车位拥挤"))
							info.setState(3);
						else if (decodeName.contains("车位已满"))
							info.setState(4);
						else
							info.setState(1);
						String[] decodeNameInfo = decodeName.split("<br/>");
						// With fewer than five parts, title, address and price stay unset; part 1
						// is never read.
						if (decodeNameInfo.length >= 5) {
							String nameInfo = decodeNameInfo[0];
							info.setTitle(nameInfo);
							String addressInfo = decodeNameInfo[2];
							info.setAddress(addressInfo);
							String price = decodeNameInfo[3];// 该位置的车位费
							if (price.contains("参考价格：") && price.contains("元/时")) {
								// The 5 skips the four-character label and its full-width colon,
								// so 参考价格：8元/时 gives 8; a value like 2.5 fails to parse and the
								// price stays unset.
								String priceSub = price.substring(5,
										price.indexOf("元/时"));
								try {
									info.setPrice(Integer.parseInt(priceSub));
								} catch (NumberFormatException e) {
									System.out.println("price parser error");
									Log.d("price parser error", "price parser error");
								}
							}
						}

					} catch (UnsupportedEncodingException e) {
						// On a decoding failure the PositionInfo stays in the list with only its
						// coordinates set.
						Log.d("information after utf-8 wrap  UnsupportedEncodingException", name);
						e.printStackTrace();
					}
				}

				str = str.substring(firstRTainIndex + 1);
				firstLTainIndex = str.indexOf("<");
				firstRTainIndex = str.indexOf(">");

			}

			listAll.add(listHidden);
			listAll.add(listPosition);

			Log.d("PositionListParser  :", "end parser!");

			return listAll;
		} else {

			return null;
		}
	}

	private static void parseHidden(String str, List list) {
		// Splits the tag on spaces. A token containing name loses its 6-character name=" prefix
		// and its closing quote, and one containing value loses its 7-character prefix the same
		// way. A token containing both is taken as the name.
		if (str.contains("type=\"hidden\"")) {// <input type="hidden" name="yezp" value="ccexaphp" size="35" maxlength="65535" />
			Hidden hidden = new Hidden();
			list.add(hidden);
			String[] items = str.split(" ");
			for (int i = 0; i < items.length; i++) {
				if (items[i].contains("name")) {
					String name = items[i].substring(6, items[i].length() - 1);
					hidden.setName(name);
				} else if (items[i].contains("value")) {
					String value = items[i].substring(7, items[i].length() - 1);
					hidden.setValue(value);
				}
			}
			Log.d("PositionListParser  :", "hidden "+hidden.toString());
		}

	}
}
