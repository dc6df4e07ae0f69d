/*
 * Shows an expandable two-level list of fixed text inside an IphoneTreeView whose header row stays
 * pinned at the top. onCreateView inflates the layout, and initView attaches a header view and an
 * IphoneTreeViewAdapter to the tree view. The adapter serves groups and children from two parallel
 * arrays and recycles row views. It also answers the tree view's header callbacks:
 * getTreeHeaderState picks a state code, configureTreeHeader fills the pinned header, and
 * per-group click statuses are kept in a map. onPause stores this page's media index through
 * CommonSettingProvider.
 */
package com.yx.ren.fragment.media;

import android.R;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.yx.ren.adapter.GroupAdapter;
import com.yx.ren.constant.CommonDatas;
import com.yx.ren.fragment.AbsFragment;
import com.yx.ren.utils.CommonSettingProvider;
import com.yx.ren.utils.IphoneTreeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupFragment extends AbsFragment{

    private Context mContext;
    private LayoutInflater mInflater;
    private List<String> mCurList;
    DbUtils db;
    /**
     * R here is the imported platform class android.R, so this map's values are typed as
     * android.R.integer rather than an app resource type.
     */
    private Map<String, R.integer> musicTimes = new HashMap<String, R.integer>();
    
    String[] mItems ;
    private ListView mListView;
    private GroupAdapter mAdapter;
    private IphoneTreeView iphoneTreeView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is named through the fully qualified app resource class because the short
		// name R in this file resolves to android.R.
		View view = inflater.inflate(com.welvelia.eaxinmobile.R.layout.activity_media_group, container, false);
		mContext = getActivity();
		// initView calls getActivity, which is non-null while onCreateView runs, so the view setup
		// belongs here rather than in the constructor.
		initView(view);
        return view;
	}

	@Override
	protected void init() {
		
	}
	
	 @Override
	    public void onPause() {
	        super.onPause();
	        // Runs on every pause, so the stored media index always reflects the most recently
	        // paused media page.
	        CommonSettingProvider.MainSet.setMediaIndex(getActivity(), CommonDatas.GroupFragment);
	    }
	 
	 private Handler handler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	        }
	    };
	    
		/**
		 * Builds a list dialog with one entry per mItems string; the click listener ignores the
		 * choice, so picking an entry only closes the dialog.
		 */
		private void ItemDialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setItems(mItems, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			
			builder.create().show();
		}

	private void initView(View v) {
		// The adapter's getChildView and getGroupView inflate rows through this field, so it must
		// be set before the adapter is attached below.
		mInflater = LayoutInflater.from(getActivity());
        iphoneTreeView = (IphoneTreeView) v.findViewById(com.welvelia.eaxinmobile.R.id.iphone_tree_view);
        // Inflating with the tree view as parent but attachToRoot false gives the header correct
        // layout params without adding it as a child; the tree view later passes this view to
        // configureTreeHeader.
        iphoneTreeView.setHeaderView(getActivity().getLayoutInflater().inflate(com.welvelia.eaxinmobile.R.layout.list_head_view,
                iphoneTreeView, false));
        // Removing the default group arrow avoids drawing two indicators, since getGroupView sets
        // its own expanded or collapsed image.
        iphoneTreeView.setGroupIndicator(null);
        iphoneTreeView.setAdapter(new IphoneTreeViewAdapter());
	}
	

	/**
	 * Serves fixed data to the expandable list and also implements the tree view's header
	 * interface, which reads the outer fragment's iphoneTreeView to check expansion.
	 */
	public class IphoneTreeViewAdapter extends BaseExpandableListAdapter implements IphoneTreeView.IphoneTreeHeaderAdapter {

        /**
         * Index i here names the group whose children are children[i], so both arrays must keep
         * the same outer length: five groups, each with seven children.
         */
        private String groups[] = {"第一组", "第二组", "第三组", "第四组",
                "第五组"};
        private String children[][] = {
                {"音乐一", "音乐二", "音乐三", "音乐四", "音乐五",
                        "音乐六", "音乐七"},
                {"音乐一", "音乐二", "音乐三", "音乐四", "音乐五",
                        "音乐六", "音乐七"},
                {"音乐一", "音乐二", "音乐三", "音乐四", "音乐五",
                        "音乐六", "音乐七"},
                {"音乐一", "音乐二", "音乐三", "音乐四", "音乐五",
                        "音乐六", "音乐七"},
                {"音乐一", "音乐二", "音乐三", "音乐四", "音乐五",
                        "音乐六", "音乐七"}};

        /**
         * HashMap 用于保存组的展开/合拢状态
         */
        private HashMap<Integer, Integer> groupStatusMap = new HashMap<Integer, Integer>();

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return children[groupPosition][childPosition];
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids are only the child's index, so they are unique within a group but repeat
            // across groups.
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Every group has seven children, so this always returns 7.
            return children[groupPosition].length;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {

            // A recycled convertView already holds the inflated layout; only its texts are
            // rewritten below.
            if (convertView == null) {
                convertView = mInflater.inflate(com.welvelia.eaxinmobile.R.layout.list_item_group_view, null);
            }
            TextView tv = (TextView) convertView.findViewById(com.welvelia.eaxinmobile.R.id.contact_list_item_name);
            tv.setText(getChild(groupPosition, childPosition).toString());
            TextView cpntactListItemState = (TextView) convertView.findViewById(com.welvelia.eaxinmobile.R.id.cpntact_list_item_state);
            // Every child row shows the same fixed status line, whatever its group or position.
            cpntactListItemState.setText("音乐无处不在，敬请期待！");
            return convertView;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups[groupPosition];
        }

        @Override
        public int getGroupCount() {
            return groups.length;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(com.welvelia.eaxinmobile.R.layout.list_parent_group_view, null);
            }
            TextView groupName = (TextView) convertView.findViewById(com.welvelia.eaxinmobile.R.id.group_name);
            groupName.setText(groups[groupPosition]);
            ImageView indicator = (ImageView) convertView.findViewById(com.welvelia.eaxinmobile.R.id.group_indicator);
            TextView onlineNum = (TextView) convertView.findViewById(com.welvelia.eaxinmobile.R.id.online_count);
            // Both sides of the slash use the same child count, so each group shows "7/7".
            onlineNum.setText(getChildrenCount(groupPosition) + "/"
                    + getChildrenCount(groupPosition));

            // The indicator image follows the isExpanded flag passed in for this bind, because
            // recycled rows may carry the other image.
            if (isExpanded) {
                indicator.setImageResource(com.welvelia.eaxinmobile.R.drawable.indicator_expanded);
            } else {
                indicator.setImageResource(com.welvelia.eaxinmobile.R.drawable.indicator_unexpanded);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions in arrays that never change, so reporting stable ids keeps
            // expansion state matched to the same groups.
            return true;
        }

        @Override
        public int getTreeHeaderState(int groupPosition, int childPosition) {
            // With seven children, childPosition 6 returns 2; childPosition -1 on a collapsed
            // group returns 0; any other case, including -1 on an expanded group, returns 1.
            final int childCount = getChildrenCount(groupPosition);
            if (childPosition == childCount - 1) {
                return 2;
            } else if (childPosition == -1
                    && !iphoneTreeView.isGroupExpanded(groupPosition)) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * Fills the pinned header exactly like a group row's name and count; childPosition and
         * alpha are ignored.
         */
        @Override
        public void configureTreeHeader(View header, int groupPosition, int childPosition,
                int alpha) {
            ((TextView) header.findViewById(com.welvelia.eaxinmobile.R.id.group_name)).setText(groups[groupPosition]);
            ((TextView) header.findViewById(com.welvelia.eaxinmobile.R.id.online_count)).setText(
                    getChildrenCount(groupPosition) + "/" + getChildrenCount(groupPosition));
        }

        @Override
        public void onHeadViewClick(int groupPosition, int status) {
            // A later click for the same group replaces the earlier status.
            groupStatusMap.put(groupPosition, status);
        }

        @Override
        public int getHeadViewClickStatus(int groupPosition) {
            // Groups that were never clicked report status 0.
            if (groupStatusMap.containsKey(groupPosition)) {
                return groupStatusMap.get(groupPosition);
            } else {
                return 0;
            }
        }

    }


}
