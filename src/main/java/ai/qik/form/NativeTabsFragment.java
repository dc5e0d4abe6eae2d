/*
 * Builds a scrollable tab strip from a menu object fetched by the "id" argument. onCreateView
 * starts a w_menu fetch tagged TabMenus. Its object reply supplies a menuItems array, which
 * becomes a TabsPagerAdapter on the view pager, and the tab layout follows that pager. A
 * non-cancelable progress dialog created in onCreate covers the fetch and is dismissed on the
 * reply or on an error. Activity results are passed on to the adapter.
 */
package ai.qik.form;

import ai.qik.AppActivity;
import ai.qik.adapters.TabsPagerAdapter;
import ai.qik.api.RequestHandler;
import ai.qik.callback.AppHelper;
import ai.qik.callback.WebComponent;
import ai.qik.expensetracker.R;
import ai.qik.model.SerializableResponse;
import ai.qik.net.ParseCache;
import ai.qik.net.ResultCallback;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class NativeTabsFragment extends Fragment implements ResultCallback, WebComponent, ai.qik.api.ResultCallback {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ArrayList<String> tabTitles = new ArrayList<>();
    private String menuId = "";
    /**
     * Declared as AlertDialog but built in onCreate as a ProgressDialog that cannot be cancelled.
     */
    private AlertDialog progressDialog;
    private AppActivity activity;
    private TabsPagerAdapter tabsAdapter;
    private Context context;
    private AppHelper connectionManager;

    public static NativeTabsFragment newInstance() {
        NativeTabsFragment fragment = new NativeTabsFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_native_tabsview, container, false);
        bindViews(rootView);

        Bundle bundle = this.getArguments();
        if (bundle != null && bundle.containsKey("id")) {
            menuId = bundle.getString("id");
        }

        // An empty id skips the fetch and leaves the pager without pages.
        if (!menuId.isEmpty()) {
            loadTabMenus();
        }

        // Linked before any adapter exists. The tab layout builds its tabs from the adapter once
        // onResult sets it on the pager.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        return rootView;
    }

    /**
     * Results go to the pager adapter, which holds the child pages. Before the menu loads,
     * tabsAdapter is null and the result is dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (tabsAdapter != null)
                tabsAdapter.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            if (null != context) {
                Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void loadTabMenus() {
        try {
            // Offline, only a toast appears and no tabs are built.
            if (connectionManager.isNetworkAvailable()) {
                // Shown before the request starts so that it blocks input until onResult dismisses
                // it.
                progressDialog.show();
                final RequestHandler requestHandler = new RequestHandler();
                requestHandler.listener = this;

                Log.d("NativeTabsviewFragment", "I/p tabnav_mob objectId *==" + menuId);
                requestHandler.fetchObject("w_menu", menuId, "TabMenus");
            } else {
                Toast.makeText(getActivity(), getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // The null check covers a failure before onCreate had built the dialog.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(getActivity(), getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String objectResponse, String tag) {
        if (tag.equalsIgnoreCase("get_records_tab_menus")) {
            try {
                // Dismissed first, so every branch, including a parse failure, closes the dialog.
                progressDialog.dismiss();
                SerializableResponse response = activity.gson.fromJson(objectResponse, SerializableResponse.class);
                if (response.status.equals("Success")) {
                    SerializableResponse.ItemList appResponse = activity.gson.fromJson(response.data.toString(), SerializableResponse.ItemList.class);
                    List<Object> osList = appResponse.items;
                } else if (response.status.equals("Error")) {
                    if (response.message.equals(getResources().getString(R.string.session_closed))) {
                        Toast.makeText(context, getString(R.string.msg_session_expi), Toast.LENGTH_LONG).show();
                        activity.logout();
                    } else {
                        Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                if (context != null) {
                    Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onResult(Object objectResponse, String tag) {
        // Object replies tagged TabMenus, matched ignoring case, carry the menu.
        if (tag.equalsIgnoreCase("TabMenus")) {
            try {
                progressDialog.dismiss();
                final ParseObject parseObject = (ParseObject) objectResponse;
                Log.d("NativeTabsviewFragment", "O/P TabMenus *==" + ParseCache.getConverter().toJson(parseObject));
                if (parseObject != null) {
                    // If menuItems is null, the length() call below throws and the catch shows an
                    // error toast.
                    JSONArray menuItems = parseObject.getJSONArray("menuItems");

                    tabsAdapter = new TabsPagerAdapter(getChildFragmentManager(), this.context, menuItems);
                    viewPager.setAdapter(tabsAdapter);
                    // The limit equals the item count, e.g. 5 tabs keep up to 5 pages on each
                    // side, so every page stays alive while switching tabs. Zero items gives a
                    // limit below ViewPager's minimum of 1, which ViewPager raises to 1.
                    viewPager.setOffscreenPageLimit(menuItems.length());
                } else {
                    Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                if (context != null) {
                    Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public void bindViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        connectionManager = new AppHelper(context);
        // A host that is not an AppActivity makes this cast throw, and onCreate does not catch it.
        activity = (AppActivity) context;

        // Must exist before onCreateView calls loadTabMenus, which shows it.
        progressDialog = new ProgressDialog(context, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
    }


}
