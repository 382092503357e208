/*
 * Builds a row of sport tabs from a list of matches and reports which sport the user picks. initUi
 * groups the matches by their type name into sorted sets held in sportMatchCountMap, then rebuilds
 * the TabLayout with one custom tab for each type that has at least one match. Tabs follow the
 * declaration order of Match.AppMatchType. Each tab's view is tagged with its enum value, and
 * onTabSelected reads that tag back to call the registered OnSportSelectedListener. This object is
 * attached as the tab listener only after the rebuild, so selections made while rebuilding notify
 * no one.
 */
package com.ixvalio.live.activity.match;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvalio.live.R;
import com.ixvalio.live.model.Match;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class GameSelectorView implements TabLayout.OnTabSelectedListener {


    public interface OnSportSelectedListener {
        void onSportSelected(Match.AppMatchType matchType);
    }

    final Context context;
    private final TabLayout tabLayout;
    private GameSelectorView.OnSportSelectedListener listener;


    public GameSelectorView(Context context, View tabLayout) {
        this.context = context;
        this.tabLayout = (TabLayout) tabLayout;

    }

    /**
     * Keyed by AppMatchType.name(), refilled on every initUi call. A TreeSet orders its matches
     * through Match's comparison and keeps only one of any matches that compare equal. Tabs only
     * check that a set is non-empty; its size is not shown.
     */
    HashMap<String, TreeSet<Match>> sportMatchCountMap = new HashMap<String, TreeSet<Match>>();

    public void initUi(List<Match> allMatches, Match.AppMatchType selectedMatchType) {
        // The grouping loop reads a copy of the caller's list, not the list itself.
        List<Match> matches = new ArrayList<>(allMatches);

        sportMatchCountMap.clear();

        //Create sportMatchCountMap map as per available sports
        for (Match match : matches) {
            GameSelectorView.this.addSportToTypeList(match);
        }

        TabLayout.Tab tabToSelect = null;
        // Old tabs and listeners are dropped before rebuilding. TabLayout selects the first added
        // tab by itself, and with no listener attached that selection reaches no one.
        tabLayout.removeAllTabs();//reset tablayout
        tabLayout.clearOnTabSelectedListeners();

        // Walking the enum, not the matches, fixes the tab order. If the matches are FOOTBALL then
        // CRICKET and CRICKET is declared first, the CRICKET tab comes first.
        for (Match.AppMatchType type : Match.AppMatchType.values()) {
            TreeSet<Match> matchArray = sportMatchCountMap.get(type.name());
            if (matchArray != null && matchArray.size() > 0) {
                TabLayout.Tab tab = tabLayout.newTab().setCustomView(GameSelectorView.this.getTabView(type, matchArray));
                tabLayout.addTab(tab);
                // Comparing names without case amounts to comparing the enum values. A null or
                // absent type leaves the first tab selected.
                if (selectedMatchType != null && selectedMatchType.name().equalsIgnoreCase(type.name())) {
                    tabToSelect = tab;
                }

            }
        }

        if (tabToSelect != null) {
            tabToSelect.select();
        }

        // With no matches at all, no tabs are added and the whole bar is hidden.
        if (tabLayout.getTabCount() > 0) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        // Added last so the selections above don't fire onSportSelected; only later user
        // selections do.
        tabLayout.addOnTabSelectedListener(this);

    }

    private View getTabView(Match.AppMatchType matchType, TreeSet<Match> matches) {

        // Inflated with no parent; the TabLayout sizes the view when it becomes the tab's custom
        // view.
        View tabView = LayoutInflater.from(context).inflate(R.layout.tab_match_type, null);
        TextView text = (TextView) tabView.findViewById(R.id.tv_tabMatchType);
        ImageView img = (ImageView) tabView.findViewById(R.id.iv_tabMatchType);

        text.setText(matchType.name());

        ColorStateList colorStateList;
        // API 23 and above take the theme-aware overload of getColorStateList; older versions use
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= 23) {
            colorStateList = context.getResources().getColorStateList(R.color.tab_icon_selector, context.getTheme());
        } else {
            colorStateList = context.getResources().getColorStateList(R.color.tab_icon_selector);
        }

        Drawable selectorIcon = null;

        // Only the five listed types get an icon. Any other type leaves selectorIcon null, so its
        // tab shows text and no tint.
        switch (matchType) {
            case CRICKET:
                selectorIcon = context.getResources().getDrawable(R.drawable.ic_cricketbat);
                img.setImageDrawable(selectorIcon);
                break;

            case FOOTBALL:
                selectorIcon = context.getResources().getDrawable(R.drawable.ic_white_footwall);
                img.setImageDrawable(selectorIcon);
                break;
            case F1:
                selectorIcon = context.getResources().getDrawable(R.drawable.ic_formula);
                img.setImageDrawable(selectorIcon);
                break;

            case TENNIS:
                selectorIcon = context.getResources().getDrawable(R.drawable.ic_tennis);
                img.setImageDrawable(selectorIcon);
                break;
            case KABADDI:
                selectorIcon = context.getResources().getDrawable(R.drawable.ic_kabaddi);
                img.setImageDrawable(selectorIcon);
                break;
        }

        if (selectorIcon != null) {
            // Tinting with the selector list lets the icon colour follow the tab's selected state.
            DrawableCompat.setTintList(selectorIcon, colorStateList);
        }

        // onTabSelected relies on this tag to learn the sport, so every tab must be built here.
        tabView.setTag(matchType);

        return tabView;
    }

    private void addSportToTypeList(Match match) {
        // Creates the set the first time a type name is seen, so later matches of that type join
        // the same set.
        if (!sportMatchCountMap.containsKey(match.getAppMatchType().name())) {
            sportMatchCountMap.put(match.getAppMatchType().name(), new TreeSet<Match>());
        }

        TreeSet<Match> matchArray = sportMatchCountMap.get(match.getAppMatchType().name());
        matchArray.add(match);
    }

    public void setListener(OnSportSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Only the TabLayout's own enabled flag is set here.
     */
    public void setEnable(boolean enable) {
        tabLayout.setEnabled(enable);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A tab with no custom view or a tag of another type ends in the empty catch, and the
        // listener is not called.
        try {
            View view = tab.getCustomView();
            Match.AppMatchType matchType = (Match.AppMatchType) view.getTag();
            if (listener != null) {
                listener.onSportSelected(matchType);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
