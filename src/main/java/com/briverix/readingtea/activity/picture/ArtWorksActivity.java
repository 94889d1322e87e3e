/*
 * Hosts the artwork home screen: a three-page tab pager of fragments, a back icon, a search icon
 * and a floating boom menu whose buttons depend on the user. onCreate binds the views and builds
 * the pager, then posts the user's personId to the picture server's initData endpoint. A
 * successful reply (code "01") stores type, campus and school segment in static InitDataValues
 * fields, and its artTeacher flag picks one of two string-array menus. setBoomMenuBtn lays out the
 * menu buttons in array order, and a matching OnBoomListener maps each clicked index to an
 * activity to start, so the array order and the switch cases must stay aligned.
 */
package com.briverix.readingtea.activity.picture;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.ButtonEnum;
import com.nightonke.boommenu.OnBoomListener;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.picture.bean.InitDataBeans;
import com.briverix.readingtea.activity.picture.common.BaseAppCompat;
import com.briverix.readingtea.activity.picture.common.InitDataValues;
import com.briverix.readingtea.activity.picture.fragment.ArtWorksFragment;
import com.briverix.readingtea.activity.picture.fragment.CampusFragment;
import com.briverix.readingtea.activity.picture.fragment.GroupFragment;
import com.briverix.readingtea.activity.picture.manager.BoomMenuManager;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.util.AlerterUtils;
import com.briverix.readingtea.util.JsonUtils;
import com.briverix.readingtea.util.LogUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 作品首页
 */
public class ArtWorksActivity extends BaseAppCompat implements View.OnClickListener{


    //====================================================================================
    /**
     * initView
     */
    private SmartTabLayout viewpagerTab;
    private ViewPager viewpager;
    private ImageView artWorkSearch;
    private ImageView artWorkCallbackImg;
    private BoomMenuButton boomMenuBtn;

    /**
     * Order matters: initView must run first, because initFramentTab uses viewpager and
     * viewpagerTab and the network callback started by getBaseData uses boomMenuBtn.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_art_works);
        initView();
        initFramentTab();
        getBaseData();
    }

    @Override
    public void onClick(View v) {

        // Both icons register this activity as their listener in initView; any other view id falls
        // through and does nothing.
        switch (v.getId()){
            case R.id.art_work_callback:
                finish();
                break;
            case R.id.art_work_search:
                Intent intent = new Intent(this,SearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 初始化UI
     */
    private void initView() {
        // The ids come from activity_art_works; a missing id gives null, and the
        // setOnClickListener calls below would then throw.
        viewpagerTab = (SmartTabLayout) findViewById(R.id.viewpager_tab);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        artWorkSearch = (ImageView) findViewById(R.id.art_work_search);
        artWorkSearch.setOnClickListener(this);
        artWorkCallbackImg = (ImageView) findViewById(R.id.art_work_callback);
        artWorkCallbackImg.setOnClickListener(this);
        // boomMenuBtn gets no buttons here; they are added only after the initData reply arrives
        // and is accepted.
        boomMenuBtn = (BoomMenuButton) findViewById(R.id.art_work_boom_menu_btn);
    }

    //===================================================================================== 初始化tab相关  start
    /**
     * 初始化tab和viewpage
     */
    private FragmentPagerItemAdapter adapter;

    private void initFramentTab() {
        // Page order sets the tab order: index 0 is the artwork list, 1 the group picks and 2 the
        // campus picks, and the adapter creates each fragment from its class.
        FragmentPagerItems pages = new FragmentPagerItems(this);
        pages.add(FragmentPagerItem.of("作品", ArtWorksFragment.class));
        pages.add(FragmentPagerItem.of("集团推荐", GroupFragment.class));
        pages.add(FragmentPagerItem.of("校区推荐", CampusFragment.class));
        adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        viewpager.setAdapter(adapter);
        // This is bound after setAdapter so the tab strip can build one tab per page title from
        // the adapter.
        viewpagerTab.setViewPager(viewpager);
    }


    //===================================================================================== 请求作品相关基本数据  start

    /**
     * 联网请求  获取作品基本数据封装
     */
    private void getBaseData() {
        String theUrl = CommonUrl.getPictureUrl(getApplicationContext()) + "/artWorks/initData";
        RequestParams rp = new RequestParams(theUrl);
        rp.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        // The callback arrives after onCreate has returned, and until it succeeds the boom menu
        // has no buttons.
        x.http().post(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                LogUtils.systemPrint("初始化数据请求-----"+result);
                InitDataBeans initDataBeans = JsonUtils.jsonToJavaBean(result, InitDataBeans.class);
                // Only code "01" counts as success; any other code shows an alert, leaves the menu
                // empty and leaves InitDataValues holding whatever it held before.
                if (TextUtils.equals("01", initDataBeans.code)) {
                    String artTeacher = initDataBeans.data.artTeacher;//是否是美术老师  1是
                    // These three values go into static fields of InitDataValues, state that
                    // outlives this activity, and they are written before the menu is built.
                    InitDataValues.artWorkType = initDataBeans.data.type;//作品类型
                    InitDataValues.campus = initDataBeans.data.campus;//校区
                    InitDataValues.schoolSegment = initDataBeans.data.schoolSegment;//学段名称
                    // Only the exact string "1" selects the full art-teacher menu; null, "0" or
                    // any other value gets the reduced menu.
                    if (TextUtils.equals("1", artTeacher)) {
                        isArtTeaMenu();
                    }else {
                        isnotArtTeaMenu();
                    }

                } else {
                    AlerterUtils.showAlerter(ArtWorksActivity.this, "初始化数据失败，请检查网络", "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network or server failure only shows an alert; no retry is made, and the boom
                // menu stays without buttons.
                AlerterUtils.showAlerter(ArtWorksActivity.this, "服务器错误，请检查网络", "", R.color.red);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 根据美术老师身份决定是否展示所有菜单
     */
    private void isArtTeaMenu() {
        // The array is loaded and its buttons are built first, then the listener whose cases
        // follow this array's order is installed.
        String[] artTeaMenu = getResources().getStringArray(R.array.art_teacher_menu);
        setBoomMenuBtn(artTeaMenu);
        setArtTeaListener();
    }
    private void isnotArtTeaMenu() {
        String[] otherTeaMenu = getResources().getStringArray(R.array.other_teacher_menu);
        setBoomMenuBtn(otherTeaMenu);
        setOtherTeaListener();
    }

    //===================================================================================== 初始化自定义菜单相关基本数据  start

    /**
     * 美术老师菜单点击监听
     */

    private void setArtTeaListener() {
        boomMenuBtn.setOnBoomListener(new OnBoomListener() {
            @Override
            public void onClicked(int index, BoomButton boomButton) {

                // index is the position of the clicked button, which equals the position of its
                // text in art_teacher_menu; cases 0 to 6 cover seven entries, so a longer array
                // would leave its extra buttons with no action.
                switch (index) {
                    case 0:
                        goToUploadPictureGallery();
                        break;
                    case 1:
                        goToPictureGallery();
                        break;
                    case 2:
                        goToReleaseArt();
                        break;
                    case 3:
                        goToAuditArt();
                        break;
                    case 4:
                        goToRankAll();
                        break;
                    case 5:
                        goToGuidanceArt();
                        break;
                    case 6:
                        goToCommentAndPraise();
                        break;
                    default:
                        break;
                }

            }


            @Override
            public void onBackgroundClick() {
            }

            @Override
            public void onBoomWillShow() {
            }

            @Override
            public void onBoomDidShow() {
            }

            @Override
            public void onBoomWillHide() {
            }

            @Override
            public void onBoomDidHide() {
            }
        });
    }

    /**
     * 普通老师菜单点击监听
     */
    private void setOtherTeaListener(){
        boomMenuBtn.setOnBoomListener(new OnBoomListener() {
            @Override
            public void onClicked(int index, BoomButton boomButton) {

                // Only two entries are handled: index 0 opens the ranking and index 1 the comments
                // and likes, the same screens that cases 4 and 6 open in the art-teacher menu.
                switch (index) {
                    case 0:
                        goToRankAll();
                        break;
                    case 1:
                        goToCommentAndPraise();
                        break;
                    default:
                        break;
                }

            }


            @Override
            public void onBackgroundClick() {

            }

            @Override
            public void onBoomWillShow() {

            }

            @Override
            public void onBoomDidShow() {

            }

            @Override
            public void onBoomWillHide() {

            }

            @Override
            public void onBoomDidHide() {

            }
        });
    }


    /**
     * 初始化菜单
     */
    private void setBoomMenuBtn(String[] menus) {
        // More than four entries use circle buttons, and four or fewer use ham buttons; for
        // example, 7 entries take the first branch and 2 take the second.
        if (4 < menus.length) {
            /*
              * 1.设置Button的样式
              * TextInsideCircle:圆形按钮内显示文字
             * */
            boomMenuBtn.setButtonEnum(ButtonEnum.TextInsideCircle);

            /**
             * 2. 根据菜单数量设置PiecePlaceEnum
             */
            boomMenuBtn.setPiecePlaceEnum(countConvertEnum(menus.length));
            // The button place is looked up by the integer value of the piece place set just
            // above, so the two layouts stay paired; for 7 entries that is the value of DOT_7_1.
            boomMenuBtn.setButtonPlaceEnum(ButtonPlaceEnum.getEnum(boomMenuBtn.getPiecePlaceEnum().getValue()));
            /*
              * 3.根据上面设置的不同，设置Builders
             * */
            for (int i = 0; i < menus.length; i++) {
                // Builders are appended in array order, so button i carries menus[i] and reports
                // index i to the listener.
                boomMenuBtn.addBuilder(BoomMenuManager.getTextInsideCircleButtonBuilder(menus[i]));
            }
        } else {
            boomMenuBtn.setButtonEnum(ButtonEnum.Ham);
            // Ham layouts are picked by 34 plus the entry count, with the same key for piece and
            // button place; 3 entries give getEnum(37) for both.
            boomMenuBtn.setPiecePlaceEnum(PiecePlaceEnum.getEnum(34 + menus.length));
            boomMenuBtn.setButtonPlaceEnum(ButtonPlaceEnum.getEnum(34 + menus.length));
            for (int i = 0; i < menus.length; i++) {
                boomMenuBtn.addBuilder(BoomMenuManager.getHamButtonBuilderWithDifferentPieceColor(menus[i]));
            }
        }
    }


    /**
     * 上传图片集
     */
    private void goToUploadPictureGallery() {
        // Each goTo method starts its screen with an explicit Intent and no extras, leaving this
        // activity on the back stack.
        Intent intent = new Intent(ArtWorksActivity.this, UploadPictureGalleryActivity.class);
        startActivity(intent);
    }

    /**
     * 图集展示
     */
    private void goToPictureGallery() {
        Intent intent = new Intent(ArtWorksActivity.this, PictureGalleryActivity.class);
        startActivity(intent);
    }

    /**
     * 发布美术作业
     */
    private void goToReleaseArt() {
        Intent intent = new Intent(ArtWorksActivity.this, ReleaseArtActivity.class);
        startActivity(intent);
    }

    /**
     * 审核作品
     */
    private void goToAuditArt() {
        Intent intent = new Intent(ArtWorksActivity.this, AuditArtActivity.class);
        startActivity(intent);
    }

    /**
     * 作品排行
     */
    private void goToRankAll() {
        Intent intent = new Intent(ArtWorksActivity.this, RankAllActivity.class);
        startActivity(intent);
    }

    /**
     * 美术指导
     */
    private void goToGuidanceArt() {
        Intent intent = new Intent(ArtWorksActivity.this, GuidanceArtListActivity.class);
        startActivity(intent);
    }

    /**
     * 点赞评论
     */
    private void goToCommentAndPraise() {
        Intent intent = new Intent(ArtWorksActivity.this, CommentAndPraiseActivity.class);
        startActivity(intent);
    }

    /**
     * 设置enum
     *
     * @param count 需要添加的button数量(决定pieceEnum和buttonEnum取值和切换)
     */
    private PiecePlaceEnum countConvertEnum(int count) {

        // This is called only from the circle branch, so count is above 4; counts 5 to 9 map to
        // the matching DOT_n_1 place, and anything above 9 falls to Unknown.
        switch (count) {
            case 5:
                return PiecePlaceEnum.DOT_5_1;
            case 6:
                return PiecePlaceEnum.DOT_6_1;
            case 7:
                return PiecePlaceEnum.DOT_7_1;
            case 8:
                return PiecePlaceEnum.DOT_8_1;
            case 9:
                return PiecePlaceEnum.DOT_9_1;
            default:
                return PiecePlaceEnum.Unknown;
        }
    }
}
