/*
 * Scans a results page tag by tag and turns each marker link into a Position. The total item count
 * is read once from the page and copied into every Position. The result is a two-element list laid
 * out like PositionListParser's: an empty hidden list first and the positions second. Null input
 * returns null.
 */
package com.tordalin.parse;

import com.tordalin.model.Position;
import com.tordalin.util.StringTrimUtil;

import java.util.ArrayList;
import java.util.List;

public final class MarkerPageParser implements PositionParser {
	/**
	 * Keeps the count text from the most recent parse.
	 */
	private String total;

	/**
	 * 解析一个跳转到详情的地址页面
	 */
	@Override
	public final List parse(String str) {
		if(str!=null){
			// The +6 skips the six characters of the "tSu"> marker, and the count runs up to the
			// last </span> in the page.
			total = str.substring(str.lastIndexOf("\"tSu\">")+6,
					str.lastIndexOf("</span>"));// 总条数
		   
			List list = new ArrayList();// 将结果封装到一个list中
			List listHidden = new ArrayList();
			List<Position> listPo = new ArrayList<Position>();

			int firstLTainIndex = str.indexOf("<");// 第一个左尖括号的位置
			int firstRTainIndex = str.indexOf(">");// 第一个右尖括号的位置
			// Each pass takes the text from the first < to the first > and then cuts it off, so
			// the loop ends once no tag remains.
			while (firstLTainIndex < firstRTainIndex) {
				String temp = str.substring(firstLTainIndex, firstRTainIndex + 1);// 得到一个节点信息
				if (temp
						.contains("onclick=\"window.parent.frameName.AddMarkerAndCenterNoClear2")) {// 解析坐标、名称、区域和详情链接
					Position position = new Position();
					listPo.add(position);
					position.setAddressItenNumbers(Integer.valueOf(total));// 总数
					int index = temp
							.indexOf("onclick=\"window.parent.frameName.AddMarkerAndCenterNoClear2");
					// The marker text is 59 characters long and the +1 skips the opening
					// parenthesis, leaving the arguments up to );".
					String googleXY = temp.substring(index + 59 + 1,
							temp.indexOf(");\""));
					String[] googleXYInfo = googleXY.split(",");

					String googleX = StringTrimUtil
							.trimQuotes(googleXYInfo[0]);

					position.setGoogleX(googleX);
					String googleY = StringTrimUtil
							.trimQuotes(googleXYInfo[1]);
					position.setGoogleY(googleY);
					// When the third argument is an empty '', the sixth argument becomes the name
					// instead.
					if (!"''".equals(googleXYInfo[2])) {
						String name = StringTrimUtil
								.trimQuotes(googleXYInfo[2]);
						position.setName(name);
					}
					String postionX = StringTrimUtil
							.trimQuotes(googleXYInfo[3]);

					position.setPostionX(postionX);
					String postionY = StringTrimUtil
							.trimQuotes(googleXYInfo[4]);

					position.setPostionY(postionY);
					if ("''".equals(googleXYInfo[2])) {
						String areaName = StringTrimUtil
								.trimQuotes(googleXYInfo[5]);
						position.setName(areaName);
					}
					String areaThoroughName = StringTrimUtil
							.trimQuotes(googleXYInfo[6]);

					position.setAreaName(areaThoroughName);

					int addressIndex = temp.indexOf("href=");
					// The +6 skips href= and its quote; removing amp; turns &amp; back into &.
					String url = temp.substring(addressIndex + 5 + 1,
							temp.indexOf("\">")).replaceAll("amp;", "");

					position.setUrl(url);
				}
				str = str.substring(firstRTainIndex + 1);// 重新赋值
				firstLTainIndex = str.indexOf("<");// 第一个左尖括号的位置
				firstRTainIndex = str.indexOf(">");// 第一个右尖括号的位置

			}
			list.add(listHidden);
			list.add(listPo);
			return list;
		}else{
			return null;
		}
	}
}
