/*
 * Draws location-sharing rows like LoactionsAdapter and adds distance handling. setIndex queues a
 * one-time distance text for one position; the next getView of that row shows it and resets index
 * to -1. refreshSingleItem rewrites a visible row straight from a UserBean's distance, formatted
 * in metres or kilometres, or "正在获取位置..." while the own coordinates are zero. setUserBean redraws
 * the list. For "yes" rows whose name or Name matches the bean's user id, getView copies the row
 * name into the bean when a refreshDistance callback is set.
 */
package com.yx.ren.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvelia.eaxinmobile.R;
import com.yx.ren.bean.UserBean;
import com.yx.ren.fragment.ren.BoHaoFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocationAdapter extends BaseAdapter {

	private List<Map<String, String>> mCurList = new ArrayList<Map<String, String>>();
	/**
	 * -1 means no distance text is pending for any row.
	 */
	private int index = -1;
	private String sharedName;
	private Context mContext;
	private String distance = "";
	private double destance;
	/**
	 * Both coordinates default to 0.0, which refreshSingleItem treats as not located yet.
	 */
	double myLongitude;
	double myLatitude;
	public IRefreshDistance refreshDistance;
	public interface IRefreshDistance {
		public void refreshDistance(int index, UserBean user, String str);
	}

	public final class Holder {
		TextView statusText;
		TextView contactText;
	}

	public LocationAdapter(Context con, List<Map<String, String>> list) {
		mContext = con;
		mCurList = list;
	}

	private UserBean userBean;
	/**
	 * Overwritten on every getView, so getTmp returns the status phrase of the last row drawn.
	 */
	private String tmp;

	public String getTmp() {
		return tmp;
	}

	public void setTmp(String tmp) {
		this.tmp = tmp;
	}

	public UserBean getUserBean() {
		return userBean;

	}

	public List<Map<String, String>> getmCurList() {
		return mCurList;
	}
	
	

	/**
	 * On the next draw of the row at position, dis replaces that row's status text once.
	 */
	public void setIndex(int position, String dis) {
		// Does not redraw; the text applies on the next getView of that position.
		this.index = position;
		this.distance = dis;
	}

	/**
	 * Does not notify; the caller must trigger a redraw.
	 */
	public void setmCurList(List<Map<String, String>> mCurList) {
		this.mCurList = mCurList;
	}

	public void setUserBean(UserBean userBean) {
		this.userBean = userBean;
		// 更新距离
		notifyDataSetChanged();
	}

	

	public double getMyLongitude() {
		return myLongitude;
	}

	public void setMyLongitude(double myLongitude) {
		this.myLongitude = myLongitude;
	}

	public double getMyLatitude() {
		return myLatitude;
	}

	public void setMyLatitude(double myLatitude) {
		this.myLatitude = myLatitude;
	}

	public double getDestance() {
		return destance;
	}

	public void setDestance(double destance) {
		this.destance = destance;
	}

	public void refresh(String name) {
        this.sharedName = name;
        
        notifyDataSetChanged();
    }
	
	@Override
	public int getCount() {
		return mCurList == null ? 0 : mCurList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					R.layout.item_auto_list_car, null);
			holder = new Holder();
			holder.statusText = (TextView) convertView
					.findViewById(R.id.auto_list_loc);
			holder.contactText = (TextView) convertView
					.findViewById(R.id.auto_list_name_contact);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		String name = null;
		try {
			name = BoHaoFragment.queryNameByNum(
					mCurList.get(position).get("PhoneName")
							.replaceAll("\\D", ""), mContext);
			if (mCurList.get(position).get("PhoneName").contains("车机")) {
				name = name + "(车机)";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Falls back to the raw PhoneName when the lookup is empty or produced text such as
		// "null(车机)".
		if (TextUtils.isEmpty(name) || name.contains("null")) {
			if (position <= mCurList.size()) {
				if (position > mCurList.size()) {
					return convertView;
				}
				name = mCurList.get(position).get("PhoneName");
			}
		}
		holder.contactText.setText(name);
		tmp = mCurList.get(position).get("Type");
		System.out.println("发   1"+tmp);
		System.out.println("收 "+tmp);
		if (tmp.equals("receiverequest")) {
			tmp = "对方正在请求位置";
		} else if (tmp.equals("yes")) {
			tmp = "正在分享位置";
			System.out.println("发   2"+tmp);
			if (userBean != null) {
				System.out.println("名字getUserId : " + userBean.getUserId() );
				System.out.println("名字name : " + mCurList.get(position).get("Name"));
			}
			// && binds tighter than ||, so this reads as (bean set and name equals the user id) or
			// (bean set and the user id equals the row's "Name").
			if (userBean != null && name.equals(userBean.getUserId()) || userBean != null && userBean.getUserId().equals(mCurList.get(position).get("Name"))) {
				if (refreshDistance != null) {
					if (name == null || "".equals(name)) {
						name = mCurList.get(position).get("PhoneName");
					}
					userBean.setUserName(name);
				}
			}
			// With a bean set, this branch leaves the status text as the view already holds it,
			// apart from the pending-index override below.
			if (userBean==null) {
				if ("".equals(tmp)||tmp==null) {
					tmp = "正在分享位置";
				}
				holder.statusText.setText(tmp);
				System.out.println("发  3 "+tmp);
			}
			// Consumes the pending distance so it is shown only once.
			if (index != -1) {
				if (index == position) {
					holder.statusText.setText(distance);
					index = -1;
				}
			}
			// Returns early so the shared tail below does not overwrite the status text.
			return convertView;
		} else if (tmp.equals("sendrequest")) {
			tmp = "正在请求对方位置";
			System.out.println("发   4"+tmp);
		} else if (tmp.equals("refuse")) {
			tmp = "拒绝位置分享";
			System.out.println("发   5"+tmp);
		} else if (tmp.equals("requestfail")) {
			tmp = "请求失败";
			System.out.println("发   6"+tmp);
		}else {
			tmp = "正在分享位置";
			System.out.println("发  7 "+tmp);
		}
		holder.statusText.setText(tmp);
		if (index != -1) {
			if (index == position) {
				holder.statusText.setText(distance);
				index = -1;
			}
		}
		return convertView;
	}

	/**
	 * view must be a row built by getView, since its tag is cast to Holder. With a user of
	 * distance 1500, the kilometre branch gives 1.5 rounded to 1.50, shown as " 距离: 1.5公里". A
	 * distance of 512.5 with non-zero own coordinates gives " 距离: 512.5米". The kilometre check
	 * comes before the zero-coordinate check.
	 */
	public void refreshSingleItem(int index, View view, UserBean user, String str) {
		if (user != null) {
			BigDecimal meters = new BigDecimal(user.getDistance()); 
			meters = meters.setScale(2, BigDecimal.ROUND_HALF_UP);//保留2位
			if (user.getDistance() > 999) {
				BigDecimal kilometres = new BigDecimal(user.getDistance() / 1000.00); 
				kilometres = kilometres.setScale(2, BigDecimal.ROUND_HALF_UP);//保留2位
				str=" 距离: "+ kilometres.doubleValue()+"公里";
			} else if ("0.0".equals(String.valueOf(myLongitude)) && ("0.0".equals(String.valueOf(myLatitude))) || (0.0==myLongitude && 0.0==myLatitude)|| (0==myLongitude && 0.0==myLatitude)||(0.0==myLongitude && 0==myLatitude)) {
				str="正在获取位置...";
			} else {
				str=" 距离: "+meters.doubleValue()+"米";
			}
			// With a user but no view, the computed text is dropped and nothing is drawn.
			if (view == null) {
				return;
			}
		}
		final Holder holder = (Holder) view.getTag();
		holder.contactText = (TextView) view
				.findViewById(R.id.auto_list_name_contact);
		holder.statusText = (TextView) view.findViewById(R.id.auto_list_loc);
		// Unlike getView, this lookup adds no "(车机)" suffix and falls back only when the name is
		// null or empty.
		String name = BoHaoFragment.queryNameByNum(
				mCurList.get(index).get("PhoneName").replaceAll("\\D", ""),
				mContext);
		if (name == null || "".equals(name)) {
			name = mCurList.get(index).get("PhoneName");
		}
		holder.contactText.setText(name);
		// A null or empty str, which happens when the caller passed none and no user was given,
		// falls back to the sharing phrase.
		if ("".equals(str) || str == null) {
			str = "正在分享位置";
		}
		System.out.println("发  9"+str);
		holder.statusText.setText(str);
	}

	public void setOnRefreshDIstance(IRefreshDistance refreshDistance) {
		this.refreshDistance = refreshDistance;
	}
	
}
