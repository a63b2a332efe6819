/*
 * Hosts the home list: it builds a HomeAdapter and starts two asynchronous requests whose results
 * are pushed into the adapter. Taps from the adapter are routed to the product detail screen or to
 * the news tab of MainActivity. A scroll listener fades in the top bar over a distance of
 * dp2px(220f). While the fragment is started, it also listens to the application's location
 * service and copies network-based fixes into the shared MainApplication.locationData object;
 * registration in onStart is matched by removal in onStop.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperFragment;
import cn.com.pelveno.administrator.myapplication.base.DataList;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.main.MainApplication;
import cn.com.pelveno.administrator.myapplication.main.bean.CarouselImage;
import cn.com.pelveno.administrator.myapplication.main.bean.GuessWant;
import cn.com.pelveno.administrator.myapplication.main.bean.LocationData;
import cn.com.pelveno.administrator.myapplication.util.LocationService;
import cn.com.pelveno.administrator.myapplication.util.LogUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 主页
 */
public class HomeFragment extends BaseSuperFragment {

    private HomeAdapter mAdapter;
    /**
     * Running sum of every dy the list reports, used as the distance scrolled from the top.
     */
    private long mScrollSize;

    private LocationService locationService;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayout llBar = view.findViewById(R.id.ll_bar);
        TextView tvSearch = view.findViewById(R.id.tv_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The child fragment manager is passed because the carousel's image pages are fragments
        // nested inside this one.
        recyclerView.setAdapter(mAdapter = new HomeAdapter(getChildFragmentManager()));
        final long firstItemSize = dp2px(220f);

        // An alpha of 220 out of 255 leaves the search box slightly translucent.
        tvSearch.getBackground().setAlpha(220);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mScrollSize += dy;
                // fade the top bar in while the first item scrolls away
                if (mScrollSize == firstItemSize) {
                    llBar.getBackground().setAlpha(255);
                } else if (mScrollSize >= 0 && mScrollSize < firstItemSize) {
                    // Alpha grows linearly with scroll. With firstItemSize 660 and a total of 330,
                    // 255*330/660 gives 127. The product is computed in long, so it cannot
                    // overflow int.
                    llBar.getBackground().setAlpha((int) (255 * mScrollSize / firstItemSize));
                } else {
                    // Past the threshold, and also for a negative total, the bar is fully opaque.
                    llBar.getBackground().setAlpha(255);
                }
            }
        });
        view.findViewById(R.id.tv_search).setOnClickListener((v) -> {
            startActivity(SearchActivity.class);
        });
        // The two requests run independently, and whichever answers first updates its own part of
        // the adapter.
        ServiceApi.BUILD.homeCarouselImage().enqueue(new Callback<DataList<CarouselImage>>() {
            @Override
            public void onResponse(Call<DataList<CarouselImage>> call, Response<DataList<CarouselImage>> response) {
                if (response.isSuccessful()) {
                    // This replaces the carousel marker at index 0 with the image list.
                    mAdapter.setCarouselImage(response.body().data);
                }
            }

            // A failed request leaves the carousel row bound to nothing.
            @Override
            public void onFailure(Call<DataList<CarouselImage>> call, Throwable t) {

            }
        });
        ServiceApi.BUILD.guessWant().enqueue(new Callback<DataList<GuessWant>>() {
            @Override
            public void onResponse(Call<DataList<GuessWant>> call, Response<DataList<GuessWant>> response) {
                Log.d("HomeFragment", "response");
                if (response.isSuccessful()) {
                    List<GuessWant> guessWants = response.body().data;
                    if (guessWants != null) {
                        // Products are inserted after the title row, which then becomes visible.
                        mAdapter.setGuessWant(guessWants);
                    }
                }
            }

            @Override
            public void onFailure(Call<DataList<GuessWant>> call, Throwable t) {
                Log.d("HomeFragment", "onFailure");
            }
        });


        mAdapter.setOnItemClickListenter((v, pid) -> {
            // The pid comes from the tapped product row.
            ProductDetailActivity.start(getSuperActivity(), pid);
        });

        mAdapter.setOnNewsItemClick((v, index) -> {
            if (getSuperActivity() instanceof MainActivity) {
                MainActivity activity = (MainActivity) getSuperActivity();
                // Index 2 is the news tab in MainActivity's tab order. Position 0, from the news
                // button or the first tile, only switches tabs, while 1 to 3 also pick a news
                // sub-page.
                activity.setBottomButtonClick(2);
                if (index > 0)
                    activity.setNewsIndex(index);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("HomeFragment", "onStart");
        getGPSInfo();
    }

    public void getGPSInfo() {
        // The service is read from the application object, so the activity's application must be a
        // MainApplication. Each onStart registers the listener again.
        locationService = ((MainApplication) getActivity().getApplication()).locationService;
        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
    }

    private BDAbstractLocationListener mListener=new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                int errCode=location.getLocType();
                if (errCode!=BDLocation.TypeServerError) {
                    // Only fixes whose type is network location are copied; server errors and
                    // other fix types are ignored.
                    if (errCode==BDLocation.TypeNetWorkLocation){
                        LogUtils.i("locationResult:"+location.getAddrStr());
                        // Fields are written into the shared static object; if it is null, the fix
                        // is dropped.
                        LocationData locationData= MainApplication.locationData;
                        if (locationData!=null) {
                            locationData.setLatitude(location.getLatitude());
                            locationData.setLongitude(location.getLongitude());
                            locationData.setCountry(location.getCountry());
                            locationData.setCountryCode(location.getCountryCode());
                            locationData.setProvince(location.getProvince());
                            locationData.setCity(location.getCity());
                            locationData.setCityCode(location.getCityCode());
                            locationData.setDistrict(location.getDistrict());
                            locationData.setStreet(location.getStreet());
                            locationData.setStreetNumber(location.getStreetNumber());
                            locationData.setAddress(location.getAddrStr());
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onStop() {
        // This relies on onStart having run, since locationService is assigned only in getGPSInfo.
        locationService.unregisterListener(mListener);
        locationService.stop();
        super.onStop();
    }

}
