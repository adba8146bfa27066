/*
 * Shows a Baidu map of parking lots around a centre point, each coloured by its free spaces, with
 * keyword search, a lot detail popup and a hand-off to navigation. The centre (lat, lon) and
 * cityname are set by location fixes in MyLocationListener, a picked search suggestion, a tapped
 * map POI, the locate button or a city returned from Selector_Activity, and each of these then
 * calls getdata and initData. Both send the same getcarpartlist request: getdata draws one marker
 * per lot and keeps partlist, which doAnim searches when a lot marker is tapped, while initData
 * keeps the whole reply in bean for the parking list screen. Navigation uses Sgps, converted from
 * the last fix, as the start and Egps, converted from the last tapped marker, as the end. Keyword
 * edits start a city POI search whose result fills the suggestion list under the search bar.
 */
package com.nordaza.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.google.gson.Gson;
import com.nordaza.Base.BaseFragment;
import com.nordaza.Cityselector.Selector_Activity;
import com.nordaza.R;
import com.nordaza.activity.Nearparkings_Activity;
import com.nordaza.activity.SendOrder_Activity;
import com.nordaza.adapter.SearchAddressAdapter;
import com.nordaza.bean.City_Bean;
import com.nordaza.bean.Parking_Bean;
import com.nordaza.utils.Gps;
import com.nordaza.utils.OpenLocalMapUtil;
import com.nordaza.utils.PositionUtil;
import com.nordaza.utils.SharedPreferencesUtil;
import com.nordaza.utils.ToastUtil;
import com.nordaza.view.ClearEditText;
import com.nordaza.view.PopupWindow;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class Find_fragment extends BaseFragment implements BaiduMap.OnMapClickListener, OnGetPoiSearchResultListener, View.OnClickListener {
    /**
     * Asset that getJson reads on every call; the name argument of getJson picks a city inside
     * this file, not a file.
     */
    private static final String fileName = "cities.json";
    private BitmapDescriptor noFreeIcon = BitmapDescriptorFactory.fromResource(R.mipmap.dingwei01);

    private TextView tv_city_secletor;
    private LinearLayout find_fragment;

    private ImageView iv_parking_list;
    private LinearLayout ll_pai_search;
    private ClearEditText paisearch;
    private MapView mMapView;
    BitmapDescriptor mCurrentMarker;
    private MyLocationConfiguration config;
    private BaiduMap mBaiduMap;
    LocationClient mLocClient;
    /**
     * Registered with mLocClient in onCreateView; every fix it receives moves the map and fetches
     * the lots again.
     */
    public MyLocationListener myListener = new MyLocationListener();
    private PoiSearch mPoiSearch = null;
    private GeoCoder mSearch = null;
    private ListView search_address_list_view;
    private SearchAddressAdapter searchAddressAdapter = null;
    /**
     * Rows of searchAddressAdapter, which holds this same list, so onGetPoiResult edits it in
     * place and then notifies the adapter instead of replacing it.
     */
    private List<PoiInfo> searchAddresses = new ArrayList<>();
    private List<PoiInfo> list;
    /**
     * Centre of the parking request, in the map's BD-09 coordinates. Fixes, suggestion picks, POI
     * taps, the locate button and city results write it; it is 0.0 until one of them runs.
     */
    private double lat;
    private double lon;
    /**
     * Both are GCJ-02 points from PositionUtil: Egps is the navigation end, set on each marker
     * tap, and Sgps is the start, set on each location fix. Sgps stays null until the first fix,
     * which the navigation button checks.
     */
    private Gps Egps,Sgps;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    /**
     * City used for keyword searches, the request's city field and the screens started from here;
     * replaced by the fix's city or by a picked one.
     */
    private String cityname="郑州";
    /**
     * Each getdata reply appends the position of every lot it draws.
     */
    private List<LatLng> locations=new ArrayList<>();
    private Parking_Bean parking_bean;
    /**
     * Lots of the last getdata reply whose result was not "1"; doAnim looks the tapped marker's id
     * up here.
     */
    private List<Parking_Bean.Partlist> partlist;
    private TextView search_empty_tv;
    private LinearLayout search_ll;
    private InfoWindow infoWindow;
    /**
     * Marker icons by free spaces: noFreeIcon when allPark or freePark is "0", scarceIcon when spaces
     * are scarce, plentyIcon when there are plenty, and boundaryIcon for the boundary case in getdata.
     */
    private BitmapDescriptor plentyIcon = BitmapDescriptorFactory.fromResource(R.mipmap.dingwei02);
    private BitmapDescriptor boundaryIcon = BitmapDescriptorFactory.fromResource(R.mipmap.dingwei03);
    private BitmapDescriptor scarceIcon = BitmapDescriptorFactory.fromResource(R.mipmap.dingwei04);
    /**
     * Sent as the request's type field. It starts as "1" and becomes "0" after a city is picked in
     * Selector_Activity; nothing here sets it back.
     */
    private String type="1";
    /**
     * Position of the last picked suggestion, -1 before any pick. onGetPoiResult uses it to tell
     * the search caused by writing the picked name into the box from one the user typed.
     */
    private int index=-1;
    private PopupWindow popupwindow;
    /**
     * Whole parsed reply of initData; null until the first one arrives, which is why the list
     * button checks it.
     */
    private Parking_Bean bean;
    private ImageView iv_map_location;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(context, R.layout.fragment_find_fragment, null);
        initView(view);
        //baidu地图
        mBaiduMap = mMapView.getMap();
        mCurrentMode= MyLocationConfiguration.LocationMode.NORMAL;
        mCurrentMarker=BitmapDescriptorFactory.fromResource(R.mipmap.xiangqingdingwei);
        // The custom marker replaces the default location icon. It is applied again on every fix
        // in MyLocationListener.
        config=new MyLocationConfiguration(mCurrentMode,true,mCurrentMarker);
        mSearch = GeoCoder.newInstance();
        mPoiSearch = PoiSearch.newInstance();
        // Results of the text watcher's searchInCity calls come back through onGetPoiResult on
        // this fragment.
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (infoWindow != null) {
                    mBaiduMap.hideInfoWindow();
                }
                // Every tapped marker becomes the navigation end, including pins tagged "-1" that
                // open no popup.
                Egps= PositionUtil.bd09_To_Gcj02(marker.getPosition().latitude,marker.getPosition().longitude);
                LatLng ll = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                String id = marker.getExtraInfo() == null ? "-1" : marker.getExtraInfo().getString("id");
                // "-1" marks a pin with no parking lot (a picked suggestion; the "locate me" and
                // POI pins carry no extra info), so no popup opens.
                if (!id.equals("-1")){
                    doAnim(id);
                }
                return false;
            }
        });
        // The dot drawn from each fix's MyLocationData needs my-location display switched on
        // first.
        mBaiduMap.setMyLocationEnabled(true);
        mLocClient = new LocationClient(context);
        mLocClient.registerLocationListener(myListener);
        mBaiduMap.setOnMapClickListener(this);
        // "bd09ll" makes fixes arrive in BD-09 coordinates, the system the map uses, so they are
        // drawn without conversion; address type "all" asks for address data, which is where the
        // listener's city name comes from.
        LocationClientOption option=new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        mLocClient.start();
        //点击兴趣点监听事件
        mBaiduMap.setOnMapClickListener(onMapClickListener);
        return view;
    }

    private void initView(View view) {
        find_fragment = (LinearLayout) view.findViewById(R.id.find_fragment);
        tv_city_secletor = (TextView) view.findViewById(R.id.tv_city_secletor);
        tv_city_secletor.setOnClickListener(this);
        paisearch = (ClearEditText) view.findViewById(R.id.paisearch);
        iv_parking_list = (ImageView) view.findViewById(R.id.iv_parking_list);
        iv_parking_list.setOnClickListener(this);
        ll_pai_search = (LinearLayout) view.findViewById(R.id.ll_pai_search);
        mMapView = (MapView) view.findViewById(R.id.bmapView);
        search_address_list_view = (ListView) view.findViewById(R.id.search_address_list_view);
        search_empty_tv = (TextView) view.findViewById(R.id.search_empty_tv);
        search_ll = (LinearLayout) view.findViewById(R.id.search_ll);
        iv_map_location = (ImageView) view.findViewById(R.id.iv_map_location);
        iv_map_location.setOnClickListener(this);
        //当输入发生改变时的监听
        paisearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // Each non-empty edit, typed or set in code, searches the current cityname for up
                // to 20 results from the first page. Clearing the box only hides the suggestion
                // panel and leaves the old rows in the adapter.
                if (cs != null && cs.length() > 0) {
                    mPoiSearch.searchInCity(new PoiCitySearchOption().city(cityname).keyword(cs.toString()).pageNum(0).pageCapacity(20));
                } else {
                    search_ll.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // The adapter is given searchAddresses itself, which onGetPoiResult fills later.
        searchAddressAdapter = new SearchAddressAdapter(context, R.layout.item_search_address, searchAddresses);
        search_address_list_view.setAdapter(searchAddressAdapter);
        // search_empty_tv shows whenever the adapter has no rows, such as before the first
        // non-empty result.
        search_address_list_view.setEmptyView(search_empty_tv);
        search_address_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Removes every overlay, lot markers included, before the pin for the pick is
                // drawn and the lots are fetched again around it.
                mBaiduMap.clear();
                InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Uses the adapter's rows, which an empty result leaves in place while it replaces
                // list.
                LatLng location = searchAddresses.get(i).location;
                lat = location.latitude;
                lon = location.longitude;
                LatLng ll = new LatLng(location.latitude, location.longitude);
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                OverlayOptions locationOption = new MarkerOptions()
                        .position(new LatLng(location.latitude, location.longitude))
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.mipmap.xiangqingdingwei));
                Marker marker = (Marker) mBaiduMap.addOverlay(locationOption);
                Bundle bundle = new Bundle();
                bundle.putString("id", "-1");
                marker.setExtraInfo(bundle);
                // setText fires onTextChanged and so a new search for the picked name;
                // onGetPoiResult compares that name with the row at index and hides the panel
                // instead of reopening it.
                paisearch.setText(searchAddresses.get(i).name);
                index = i;
                // getdata redraws lot markers around the pick, and initData refreshes bean for the
                // list button.
                getdata();
                initData();
            }
        });
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onResume() {
        // Forwards the fragment's lifecycle to the map view, as MapView expects; onPause does the
        // same.
        mMapView.onResume();
        super.onResume();
    }
    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops fixes first; the listener also returns early once mMapView is null, so a fix that
        // still arrives does not touch the destroyed map.
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
    }
    @Override
    public void onMapClick(LatLng latLng) {
    }
    /**
     * Sets the navigation end from the tapped POI and shows the POI's name on a button placed as
     * an InfoWindow at its position. It keeps the window in infoWindow so the marker click
     * listener can hide it, and returns true.
     */
    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        Egps = PositionUtil.bd09_To_Gcj02(mapPoi.getPosition().latitude, mapPoi.getPosition().longitude);
        LatLng ll = new LatLng(mapPoi.getPosition().latitude, mapPoi.getPosition().longitude);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(ll).zoom(18.0f);
        LatLng point = new LatLng(mapPoi.getPosition().latitude, mapPoi.getPosition().longitude);
        Button button = new Button(context);
        button.setText(mapPoi.getName());
        button.setBackgroundResource(R.drawable.shape_biankuang_edittext);
        infoWindow = new InfoWindow(button, point, -47);
        mBaiduMap.showInfoWindow(infoWindow);
        return true;
    }
    /**
     * A null or not-found result is ignored, which leaves the panel and rows as they were; error
     * codes other than NO_ERROR also change nothing.
     */
    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        if (poiResult == null
                || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            return;
        }
        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            // Example: picking row 3, named "A", writes "A" into the box; when that search
            // returns, the text equals row 3's name, so the panel is hidden. Typing one more
            // letter breaks the match, and the next result shows the panel with new rows.
            if (index != -1 && searchAddresses.size() > index && searchAddresses.get(index).name.equals(paisearch.getText().toString().trim())) {
                search_ll.setVisibility(View.GONE);
            } else {
                // The result's POIs; only a non-empty result replaces the rows below.
                list = poiResult.getAllPoi();
                search_ll.setVisibility(View.VISIBLE);
                // The box may have been emptied after the search was sent, so blank text keeps the
                // panel hidden even when the result succeeded.
                if (paisearch.getText().toString().trim().equals("")) {
                    search_ll.setVisibility(View.GONE);
                }
                if (list != null && list.size() > 0) {
                    searchAddresses.clear();
                    searchAddresses.addAll(list);
                    searchAddressAdapter.notifyDataSetChanged();
                }
            }
        }
    }
    //baidu定位监听事件
    public class MyLocationListener implements BDLocationListener {
        /**
         * For each fix: saves it, updates the city and the navigation start, draws the my-location
         * dot, recentres at zoom 18 and fetches the lots again.
         */
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation == null || mMapView == null)
                return;
            lat = bdLocation.getLatitude();
            lon = bdLocation.getLongitude();
            // Saved as strings so the locate button and the city result can read the last fix back
            // with Double.valueOf, even after a pick or POI tap has moved lat and lon.
            SharedPreferencesUtil.putSharePre(context,"lat",""+lat);
            SharedPreferencesUtil.putSharePre(context,"lon",""+lon);
            // Removes every 市 character from the city name before it is used for searches and
            // requests. A fix without address data keeps the city it had.
            if (bdLocation.getCity() != null) {
                cityname = bdLocation.getCity().replace("市", "");
                SharedPreferencesUtil.putSharePre(context, "cityname", bdLocation.getCity().replace("市", ""));
            }
            // The navigation start; the navigation button will not run until this has been set.
            Sgps = PositionUtil.bd09_To_Gcj02(bdLocation.getLatitude(), bdLocation.getLongitude());
            // 构造定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .direction(100).latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();
            // 设置定位数据
            mBaiduMap.setMyLocationData(locData);
            //设置定位显示模式
            LatLng ll = new LatLng(bdLocation.getLatitude(),
                    bdLocation.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(18.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            mBaiduMap.setMyLocationConfigeration(config);
            getdata();
            initData();
        }
        public void onReceivePoi(BDLocation poiLocation) {
        }
        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
    }


    private void setreciver() {
    }
    /**
     * Handles the city label, the list icon and the locate icon. The city selector is started with
     * request code 0, the code onActivityResult checks for a picked city.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_city_secletor:
                //设置城市
                startActivityForResult(new Intent(getActivity(), Selector_Activity.class),0);
                break;
            // The list screen needs initData's reply; until it arrives, tapping only shows a
            // toast.
            case R.id.iv_parking_list:
                //所有停车场列表
                if (bean==null){
                    Toast.makeText(context, "未获取到信息", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent=new Intent(context,Nearparkings_Activity.class);
                    Bundle bundle=new Bundle();
                    // bean goes to the list screen whole, with cityname passed alongside.
                    bundle.putSerializable("parkingbean",bean);
                    intent.putExtras(bundle);
                    intent.putExtra("cityname",cityname);
                    startActivity(intent);
                }
                break;
            case R.id.iv_map_location:
                //定位在当前位置
                // Before the first fix is stored there is no position to go back to.
                if (SharedPreferencesUtil.getSharePreStr(getActivity(),"lat") == null) {
                    Toast.makeText(context, "未获取到位置信息", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Restores the city saved with the last fix, replacing any picked city in the
                // label and in the next request.
                cityname= SharedPreferencesUtil.getSharePreStr(getActivity(),"cityname");
                tv_city_secletor.setText(cityname);
                // Clears lot markers and pins, then marks the stored fix with a plain pin that has
                // no extra info, so tapping it opens no popup. The map jumps there without
                // animation and the lots are fetched again.
                mBaiduMap.clear();
                lat= Double.valueOf(SharedPreferencesUtil.getSharePreStr(getActivity(),"lat"));
                lon= Double.valueOf(SharedPreferencesUtil.getSharePreStr(getActivity(),"lon"));
                LatLng latLng = new LatLng(lat, lon);
                BitmapDescriptor icon = BitmapDescriptorFactory
                        .fromResource(R.mipmap.dingwei);
                OverlayOptions option = new MarkerOptions()
                        .position(latLng)
                        .icon(icon);
                mBaiduMap.addOverlay(option);
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
                mBaiduMap.setMapStatus(mapStatusUpdate);
                getdata();
                initData();
                break;
        }
    }
    /**
     * Handles the city picked in Selector_Activity under request code 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK){
            // From here on every request sends type "0".
            type="0";
            // The map goes back to the stored location fix (before any, it stays where it is), not
            // to the chosen city. Only cityname and type in the request change.
            cityname = data.getStringExtra("cityname");
            mBaiduMap.clear();
            if (SharedPreferencesUtil.getSharePreStr(getActivity(),"lat") != null) {
                lat= Double.valueOf(SharedPreferencesUtil.getSharePreStr(getActivity(),"lat"));
                lon= Double.valueOf(SharedPreferencesUtil.getSharePreStr(getActivity(),"lon"));
            }
            LatLng latLng = new LatLng(lat, lon);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(latLng).zoom(18.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            getdata();
            initData();
        }
    }
    //弹出PopupWindow
    private void doAnim(final String id) {
        // Builds the detail popup for the lot with the given id and shows it below the search bar.
        // Fields come from partlist as it is now; if a newer reply has dropped the id, they keep
        // the layout's defaults.
        View contentView;
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_item, null);
        TextView tv_packing_name = (TextView) contentView.findViewById(R.id.tv_packing_name);
        TextView tv_packing_nub = (TextView) contentView.findViewById(R.id.tv_packing_nub);
        TextView tv_packing_juli = (TextView) contentView.findViewById(R.id.tv_packing_juli);
        RelativeLayout rl_top = (RelativeLayout) contentView.findViewById(R.id.rl_top);
        TextView tv_month=(TextView)contentView.findViewById(R.id.tv_packing_month);
        TextView tv_type=(TextView)contentView.findViewById(R.id.tv_type);
        tv_type.setText("临时");
        // The loop does not stop at a match, so with duplicate ids the last entry fills the views.
        for (int i = 0; i < partlist.size(); i++) {
            if (id.equals(partlist.get(i).partLotId)) {
                tv_packing_name.setText(partlist.get(i).partLotName);
                // Shown as free/total, for example "12/80".
                tv_packing_nub.setText(partlist.get(i).freePark +"/" + partlist.get(i).allPark);
                tv_packing_juli.setText(partlist.get(i).distance);
                // month is only written when present; otherwise the layout's text stays.
                if (partlist.get(i).month!=null){
                    tv_month.setText(""+partlist.get(i).month);
                }
            }
        }
        TextView tv_packing_navigation = (TextView) contentView.findViewById(R.id.tv_packing_navigation);
        tv_packing_navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Prefers the Baidu Maps app, then the Gaode app, then a Baidu web page in the
                // browser. Without a fix this session there is no start point.
                if (Sgps == null) {
                    Toast.makeText(context, "未获取到位置信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (OpenLocalMapUtil.isBaiduMapInstalled()) {
                    // Start and end get empty names; only the Baidu app and the web page also
                    // receive cityname.
                    openBaiduMap("" + Sgps.getWgLat(), "" + Sgps.getWgLon(), "", "" + Egps.getWgLat(), "" + Egps.getWgLon(), "", cityname);
                } else if (OpenLocalMapUtil.isGdMapInstalled()) {
                    openGdMap("" + Sgps.getWgLat(), "" + Sgps.getWgLon(), "", "" + Egps.getWgLat(), "" + Egps.getWgLon(), "");
                } else {
                    openWebMap("" + Sgps.getWgLat(), "" + Sgps.getWgLon(), "", "" + Egps.getWgLat(), "" + Egps.getWgLon(), "", cityname);
                }
                // Closes the popup after the hand-off, also when an intent URI failed to parse and
                // nothing opened.
                popupwindow.dismiss();
            }
        });
        // Tapping the top area starts SendOrder_Activity for this lot and city; the popup stays
        // open.
        rl_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,SendOrder_Activity.class);
                intent.putExtra("partLotId",""+id);
                intent.putExtra("cityname",cityname);
                startActivity(intent);
            }
        });
        // Full width with height wrapping the content, focusable and outside-touchable with a
        // transparent background, then anchored below ll_pai_search.
        popupwindow = new PopupWindow(contentView);
        popupwindow.setAnimationStyle(R.style.AnimBottom);
        popupwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        popupwindow.setFocusable(true);
        popupwindow.setTouchable(true);
        // The interceptor returns false, so it consumes no touch and normal handling continues.
        popupwindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupwindow.setBackgroundDrawable(dw);
        popupwindow.setOutsideTouchable(true);
        //弹出位置
        popupwindow.showAsDropDown(ll_pai_search);

    }
    private class OnPopupDismissListener implements android.widget.PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
        }
    }
    //第三方导航
    private void openBaiduMap(String slat,String slon,String sname,String dlat,String dlon, String dname,String cityname) {
        // Turns the URI from OpenLocalMapUtil into an Intent with Intent.parseUri; a
        // URISyntaxException is only printed, and no app opens.
        try {
            Intent intent = Intent.parseUri(OpenLocalMapUtil.getBaiduMapUri(slat,slon,sname,dlat,dlon,dname,cityname,""), 0);
            startActivity(intent); //启动调用
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same steps as openBaiduMap but for the Gaode app, with "车位多" passed first and no city.
     */
    private void openGdMap(String slat,String slon,String sname,String dlat,String dlon, String dname) {
        try {
            Intent intent = Intent.parseUri(OpenLocalMapUtil.getGdMapUri("车位多",slat,slon,sname,dlat,dlon,dname), 0);
            startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used when neither map app is installed: hands the Baidu web route URL to an ACTION_VIEW
     * intent.
     */
    private void openWebMap(String slat,String slon,String sname,String dlat,String dlon, String dname,String cityname) {
        Uri mapUri = Uri.parse(OpenLocalMapUtil.getWebBaiduMapUri(slat,slon,sname,dlat,dlon,dname,cityname,"车位多"));
        Intent loction = new Intent(Intent.ACTION_VIEW, mapUri);
        startActivity(loction);
    }
    //baidu地图所有兴趣点监听
    BaiduMap.OnMarkerClickListener onMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
        /**
         * 地图 Marker 覆盖物点击事件监听函数
         * @param marker 被点击的 marker
         */
        @Override
        public boolean onMarkerClick(Marker marker) {
            Toast.makeText(context,"地图 Marker 覆盖物点击事件监听函数",Toast.LENGTH_SHORT).show();
            return false;
        }
    };
    /**
     * 定位图标被点击时回调此方法
     * */
    BaiduMap.OnMyLocationClickListener onMyLocationClickListener = new BaiduMap.OnMyLocationClickListener() {
        @Override
        public boolean onMyLocationClick() {
            Toast.makeText(context,"地图定位图标点击事件监听函数",Toast.LENGTH_SHORT).show();
            return false;
        }
    };
    /**
     * onCreateView registers this listener after setOnMapClickListener(this), so it is the one
     * that gets map and POI taps.
     */
    BaiduMap.OnMapClickListener onMapClickListener = new BaiduMap.OnMapClickListener() {
        /**
         * 地图单击事件回调函数
         * @param point 点击的地理坐标
         */
        @Override
        public void onMapClick(LatLng point) {

        }
        /**
         * 地图内 Poi 单击事件回调函数
         * @param mapPoi 点击的 poi 信息
         */
        @Override
        public boolean onMapPoiClick(MapPoi mapPoi) {
            // A tapped POI becomes the new centre: every overlay is removed, a plain pin and a
            // name bubble mark it, and the lots are fetched around it.
            mBaiduMap.clear();
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.mipmap.dingwei);
            OverlayOptions option = new MarkerOptions()
                    .position(mapPoi.getPosition())
                    .icon(bitmap);
            mBaiduMap.addOverlay(option);
            Button button = new Button(getActivity());
            button.setText(mapPoi.getName());
            InfoWindow mInfoWindow = new InfoWindow(button, mapPoi.getPosition(), -47);
            mBaiduMap.showInfoWindow(mInfoWindow);
            lat = mapPoi.getPosition().latitude;
            lon = mapPoi.getPosition().longitude;
            getdata();
            initData();
            return true;
        }
    };

    /**
     * Posts getcarpartlist as a form field named json to R.string.url and draws the lots. A reply
     * with result "1" only shows resultNote; any other replaces partlist and adds one marker per
     * lot on top of what is already on the map, so callers that want a fresh map clear it first.
     */
    private void getdata() {
        Map<String, String> params = new HashMap<>();
        // Values are joined in as text. Example: type "1", cityname "郑州", lat 34.7 and lon 113.6
        // give ..."type":"1","city":"郑州","longitude":"113.6","latitude":"34.7","state":"0"}.
        String json="{\"cmd\":\"getcarpartlist\",\"uid\":\"" + uid + "\",\"type\":\""+type+"\",\"city\":\""+cityname+"\",\"longitude\":\""+lon+"\",\"latitude\":\""+lat+"\",\"state\":\"0\"}";
        params.put("json",json);
        Log.i("TAG","json="+json);
        OkHttpUtils
                .post()
                .url(getString(R.string.url))
                .params(params)
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network or HTTP failure only shows the exception message; partlist and
                        // the markers stay as they were.
                        ToastUtil.showToast(context,e.getMessage());
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("TAG","response="+response);
                        // The city label is updated on every reply, before its result is checked.
                        tv_city_secletor.setText(cityname);
                        parking_bean=new Gson().fromJson(response,Parking_Bean.class);
                        if (parking_bean.result.equals("1")){
                            ToastUtil.showToast(context,parking_bean.resultNote);
                        }else {
                            partlist = parking_bean.partlist;
                            for (int i = 0; i <partlist.size() ; i++) {
                                Parking_Bean.Partlist lot = partlist.get(i);
                                // Lot coordinates arrive as strings and are parsed with
                                // Double.valueOf; a non-numeric value throws and stops the
                                // remaining lots from being drawn.
                                LatLng start = new LatLng(Double.valueOf(lot.latitude),Double.valueOf(lot.longitude));
                                locations.add(start);
                                OverlayOptions option;
                                // Lots where either count is "0" get noFreeIcon. The counts must be
                                // integer strings, or Integer.valueOf throws.
                                if(!(lot.allPark.equals("0")||lot.freePark.equals("0"))){
                                    // Example: 5 free of 200 gives scarceIcon (below 10), and 30 free
                                    // of 200 gives plentyIcon. boundaryIcon is reached only when free
                                    // equals both 10 and a tenth of all, as with 10 of 100.
                                    if (Integer.valueOf(lot.freePark)<Integer.valueOf(lot.allPark)*0.1||Integer.valueOf(lot.freePark)<10){
                                        option = new MarkerOptions()
                                                .position(start)
                                                .icon(scarceIcon);
                                    }else if(Integer.valueOf(lot.freePark)>Integer.valueOf(lot.allPark)*0.1||Integer.valueOf(lot.freePark)>10){
                                        option= new MarkerOptions()
                                                .position(start)
                                                .icon(plentyIcon);
                                    }else{
                                        option = new MarkerOptions()
                                                .position(start)
                                                .icon(boundaryIcon);
                                    }
                                }else{
                                    option = new MarkerOptions()
                                            .position(start)
                                            .icon(noFreeIcon);
                                }
                                // Tagging the marker with partLotId is what lets the marker click
                                // listener open doAnim for this lot.
                                Marker marker = (Marker) mBaiduMap.addOverlay(option);
                                Bundle bundle = new Bundle();
                                bundle.putString("id", partlist.get(i).partLotId);
                                marker.setExtraInfo(bundle);
                            }
                        }
                    }
                });
    }

    /**
     * Sends the same request as getdata, built from the same fields, but only keeps the parsed
     * reply in bean, whatever its result, for the parking list screen. The two replies arrive
     * independently, so bean and partlist can come from different replies.
     */
    private void initData() {
        Map<String, String> params = new HashMap<>();
        String json="{\"cmd\":\"getcarpartlist\",\"uid\":\"" + uid + "\",\"type\":\""+type+"\",\"city\":\""+cityname+"\",\"longitude\":\""+lon+"\",\"latitude\":\""+lat+"\",\"state\":\"0\"}";
        params.put("json", json);
        Log.i("TAG","json="+json);
        OkHttpUtils
                .post()
                .url(getString(R.string.url))
                .params(params)
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failure leaves bean as it was, which is null if no reply has arrived
                        // yet.
                        ToastUtil.showToast(context, e.getMessage());
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("TAG","response="+response);
                        bean = new Gson().fromJson(response, Parking_Bean.class);
                    }
                });
    }
    //获取城市json文件
    public static LatLng getJson(Context context, String name) {
        // Looks up a city's coordinates in the bundled cities.json: reads the whole asset, parses
        // it as City_Bean and returns a LatLng for the entry whose name equals name, or null when
        // none matches. It is static and needs only a Context for the assets.
        LatLng latlog= null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                // Lines are joined without separators, which JSON allows between tokens.
                stringBuilder.append(line);
            }
            bf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        City_Bean city_bean=new Gson().fromJson(stringBuilder.toString(),City_Bean.class);
        // The loop does not stop at a match, so with repeated names the last entry wins.
        for (int i = 0; i < city_bean.data.size(); i++) {
            if (name.equals(city_bean.data.get(i).name)) {
                latlog = new LatLng(city_bean.data.get(i).lat, city_bean.data.get(i).lng);
            }
        }
        return latlog;
    }
}
