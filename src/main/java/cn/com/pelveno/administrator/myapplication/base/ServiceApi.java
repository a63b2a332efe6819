/*
 * Declares the backend's HTTP endpoints as a Retrofit interface: every method is a POST to a path
 * resolved against the base URL and returns a Call that the caller must execute or enqueue. One
 * shared implementation, BUILD, is built when the interface initializes. Gson turns JSON replies
 * into the Data, DataList and ResultData wrappers, or leaves a raw ResponseBody for endpoints the
 * caller parses itself. Wherever a token appears it travels as a URL query parameter, and @Field
 * values go into the body only on methods marked @FormUrlEncoded. Several paths are declared more
 * than once, either with different response models or with and without a token.
 */
package cn.com.pelveno.administrator.myapplication.base;

import cn.com.pelveno.administrator.myapplication.main.bean.CarouselImage;
import cn.com.pelveno.administrator.myapplication.main.bean.CenterInfo;
import cn.com.pelveno.administrator.myapplication.main.bean.GuessWant;
import cn.com.pelveno.administrator.myapplication.main.bean.MainClass;
import cn.com.pelveno.administrator.myapplication.main.bean.SearchResult;
import cn.com.pelveno.administrator.myapplication.main.bean.SearchType;
import cn.com.pelveno.administrator.myapplication.main.bean.UpdateHead;
import cn.com.pelveno.administrator.myapplication.main.bean.Version;
import cn.com.pelveno.administrator.myapplication.main.ui.OthersCenterActivity;
import cn.com.pelveno.administrator.myapplication.news.base.CollectData;
import cn.com.pelveno.administrator.myapplication.news.bean.Article;
import cn.com.pelveno.administrator.myapplication.news.bean.Channel;
import cn.com.pelveno.administrator.myapplication.news.bean.ChannelTwo;
import cn.com.pelveno.administrator.myapplication.news.bean.FansListData;
import cn.com.pelveno.administrator.myapplication.news.bean.FoucsData;
import cn.com.pelveno.administrator.myapplication.news.bean.FoucsFenData;
import cn.com.pelveno.administrator.myapplication.news.bean.HeadReviewData;
import cn.com.pelveno.administrator.myapplication.news.bean.HomeTopData;
import cn.com.pelveno.administrator.myapplication.news.bean.HomeWTTData;
import cn.com.pelveno.administrator.myapplication.news.bean.HomeWeiHead;
import cn.com.pelveno.administrator.myapplication.news.bean.IndexTypeBanner;
import cn.com.pelveno.administrator.myapplication.news.bean.News;
import cn.com.pelveno.administrator.myapplication.news.bean.Picture;
import cn.com.pelveno.administrator.myapplication.news.bean.SmallVideo;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.user.bean.ResultData;
import cn.com.pelveno.administrator.myapplication.user.bean.SendCode;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ServiceApi {
    /**
     * Fallback only: when the system property app.baseUrl is set at interface initialization, it
     * replaces this value. Either value must end in a slash, since Retrofit rejects a base URL
     * whose path does not end in '/'. The relative paths below are then appended to it, e.g.
     * toysPhone/toys/lunbotu.spr.
     */
    String BASE_URL = "http://www.shop-api.example/";
    /**
     * Interface fields are implicitly static and final, so this builder runs once, on first use of
     * ServiceApi, and every caller shares the same client. An invalid base URL makes that first
     * access fail with ExceptionInInitializerError. The OkHttpClient is created with default
     * settings, with no interceptors or custom timeouts.
     */
    ServiceApi BUILD = new Retrofit.Builder()
            .baseUrl(System.getProperty("app.baseUrl", BASE_URL))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .client(new OkHttpClient())
            .build().create(ServiceApi.class);

    // region 首页
    @POST("toysPhone/toys/lunbotu.spr")
    Call<DataList<CarouselImage>> homeCarouselImage(); // 首页轮播图

    @FormUrlEncoded
    @POST("toysPhone/toys/search.spr")
    Call<DataList<SearchResult>> homeSearch(@Field("keyword") String search,
                                            @Query("priceSort") String priceSort, @Query("salesSort") String salesSort,
                                            @Query("start") int start, @Field("typename") String typeName, @Query("typeClass") int typeClass
    );

    /**
     * Takes no arguments, so the request carries no token and no parameters, only an empty POST
     * body.
     */
    @POST("toysPhone/toys/guessWant.spr")
    Call<DataList<GuessWant>> guessWant(); // 猜你想要

    @POST("toysPhone/toys/mainClass.spr")
    Call<DataList<MainClass>> mainClass(); // 首页获取主分类
    // endregion

    // region 搜索

    @POST("toysPhone/toys/typeOneList.spr")
    Call<DataList<SearchType>> typeOneList(); // 一级分类列表

    /**
     * Shares the SearchType model with typeOneList and typeThreeList, so one model has to fit all
     * three levels. Only this method and typeThreeList send a typeid.
     */
    @POST("toysPhone/toys/typeTwoList.spr")
    Call<DataList<SearchType>> typeTwoList(@Query("typeid") int typeid);// 二级分类列表

    @POST("toysPhone/toys/typeThreeList.spr")
    Call<DataList<SearchType>> typeThreeList(@Query("typeid") int typeid);// 三级分类列表
    // endregion

    // region 个人中心

    @POST("toysPhone/userinfo/updatehead.spr")
    Call<Data<UpdateHead>> updateHead(@Query("token")String token, @Query("photo") String photo); //  上传头像

    /**
     * nickname is form-encoded in the body while token stays in the query string, and the reply is
     * read straight into ResultData rather than a Data wrapper.
     */
    @FormUrlEncoded
    @POST("toysPhone/userinfo/updatenickname.spr")
    Call<ResultData> updateNickname(@Query("token")String token, @Field("nickname") String nickname); //  修改昵称

    /**
     * Only the token identifies whose profile comes back; compare otherInfo, which adds a uid.
     */
    @POST("toysPhone/userinfo/info.spr")
    Call<Data<CenterInfo>> centerInfo(@Query("token")String token); //  个人信息

    /**
     * Uses the same path as fansData. The one JSON reply can be read into either FansListData or
     * FoucsFenData, because Gson fills only the fields each model declares and ignores the rest.
     */
    @POST("toysPhone/userinfo/fans.spr")
    Call<DataList<FansListData>> centerFansList(@Query("token") String token, @Query("start") int start); // 粉丝列表

    @POST("toysPhone/userinfo/fans.spr")
    Call<DataList<FoucsFenData>> fansData(@Query("token") String token, @Query("start") int start); // (关注的粉丝列表) 我的粉丝列表

    @POST("toysPhone/userinfo/follows.spr")
    Call<DataList<FoucsData>> followsData(@Query("token") String token, @Query("type") int type, @Query("start") int start); // 本人/ta的关注列表

    @POST("toysPhone/userinfo/follow.spr")
    Call<ResultData> addoFllow(@Query("token") String token, @Query("userid") long userid); // 加关注

    /**
     * userids is a String here while addoFllow sends a long userid, so the caller formats the id
     * text itself.
     */
    @POST("toysPhone/userinfo/cancelfollow.spr")
    Call<ResultData> cancleFollow(@Query("token") String token, @Query("userids") String id); // 取消关注

    @POST("toysPhone/userinfo/collects.spr")
    Call<DataList<CollectData>> headCollects(@Query("token") String token, @Query("start") int start, @Query("type") int type); // 收藏列表
    // endregion

    // region 新闻头条

    @POST("toysPhone/headlines/channel.spr")
    Call<Data<Channel>> newsChannel(); // 头条模块入口

    @POST("toysPhone/headlines/channelRecommend.spr")
    Call<DataList<Channel.Arr>> channelRecommend(); // 商汇推荐列表

    /**
     * Lives under toysServer rather than toysPhone but still resolves against the same base URL,
     * so both prefixes must be served by one host.
     */
    @POST("toysServer/headlines/getTwoClass.spr")
    Call<Data<ChannelTwo>> getTwoClass(@Query("typeid") long typeid); // 二级频道

    /**
     * The Java parameter showType is sent under the query name dis, because the server sees the
     * annotation's name, not the parameter name.
     */
    @POST("toysPhone/headlines/article.spr")
    Call<DataList<News>> newsArticle(@Query("typeid") long typeid, @Query("dis") int showType, @Query("start") int start); // 商汇以及其他列表

    /**
     * Overloads share one path. Calling this variant sends no token parameter at all, while the
     * next one adds token to the query.
     */
    @POST("toysPhone/headlines/details.spr")
    Call<Data<Article>> newsArticleDetails(@Query("id") long id); // 文章详情

    @POST("toysPhone/headlines/details.spr")
    Call<Data<Article>> newsArticleDetails(@Query("token") String token, @Query("id") long id); // 文章详情

    @POST("toysPhone/headlines/detailsforphoto.spr")
    Call<Data<Picture>> newsPictureDetails(@Query("id") long id); // 图文详情

    @POST("toysPhone/headlines/detailsforphoto.spr")
    Call<Data<Picture>> newsPictureDetails(@Query("token") String token, @Query("id") long id); // 图文详情

    @POST("toysPhone/headlines/zan.spr")
    Call<ResultData> newsVideoZan(@Query("token") String token, @Query("id") long id); // 视频详情— 点 赞

    @POST("toysPhone/headlines/cancelarticlezan.spr")
    Call<ResultData> newsVideoCancleZan(@Query("token") String token, @Query("id") long id); // 视频详情— 取消点赞

    /**
     * Only the id is sent, with no token, so the count request carries no user identity.
     */
    @POST("toysPhone/headlines/videoCount.spr")
    Call<ResultData> newsVideoCount(@Query("id") long id); // 视频播放计数

    /**
     * Uses the same details.spr path as newsArticleDetails but reads the reply as SmallVideo, so
     * the caller picks the model by picking the method.
     */
    @POST("toysPhone/headlines/details.spr")
    Call<Data<SmallVideo>> newsVideoDetails(@Query("id") long id); // 视频详情

    @POST("toysPhone/headlines/details.spr")
    Call<Data<SmallVideo>> newsVideoDetails(@Query("token") String token, @Query("id") long id); // 视频详情

    /**
     * The form field is named keywords, plural, unlike the keyword field that homeSearch sends.
     */
    @FormUrlEncoded
    @POST("toysPhone/headlines/searchv.spr")
    Call<DataList<News>> newsSearch(@Field("keywords") String search, @Query("start") int start); // 新闻资讯里面的搜索

    // endregion

    // region 用户登录注册

    @FormUrlEncoded
    @POST("toysPhone/login/login.spr")
    Call<Data<Login>> userLogin(@Field("account") String account, @Field("pwd") String pwd, @Query("os") int os); // 登录

    /**
     * access_token and nickname go in the form body, while head, os and type ride in the query
     * string.
     */
    @FormUrlEncoded
    @POST("toysPhone/login/loginforthree.spr")
    Call<Data<Login>> loginForThree(@Field("access_token") String access_token, @Query("head") String head, @Field("nickname") String nickname, @Query("os") int os, @Query("type") int type); // 第三方登录

    /**
     * Like forgetPwdVerPhone, it takes the phone only as a query parameter and reads a SendCode
     * inside a Data wrapper.
     */
    @POST("toysPhone/login/register_checkPhone.spr")
    Call<Data<SendCode>> sendCode(@Query("phone") String phone); // 获取验证码

    @POST("toysPhone/login/forgetPwd.spr")
    Call<Data<SendCode>> forgetPwdVerPhone(@Query("phone") String phone); // 忘记密码验证手机

    /**
     * pwd travels in the form body while phone is in the URL, and the reply carries only a
     * ResultData status.
     */
    @FormUrlEncoded
    @POST("toysPhone/login/settingPwd.spr")
    Call<ResultData> forgetPwdRetpwd(@Query("phone") String phone, @Field("pwd") String pwd); // 忘记密码重置密码

    @FormUrlEncoded
    @POST("toysPhone/login/register_personal.spr")
    Call<Data<Login>> personalRegister(@Query("phone") String phone, @Field("pwd") String pwd, @Field("name") String name, @Query("os") int os); // 个人开始注册

    /**
     * Same fields as personalRegister plus company, which is sent as a query parameter rather than
     * a form field.
     */
    @FormUrlEncoded
    @POST("toysPhone/login/register_enterprise.spr")
    Call<Data<Login>> CompanyRegister(@Query("phone") String phone, @Field("pwd") String pwd, @Field("name") String name, @Query("company") String company, @Query("os") int os); // 商家开始注册

    /**
     * token is the last argument here and goes in the query, while contacts is the only form
     * field.
     */
    @FormUrlEncoded
    @POST("toysPhone/login/setting_enterprise.spr")
    Call<ResultData> settingCompany(@Field("contacts") String contacts, @Query("tradeidentity") String tradeidentity, @Query("token") String token); // 商家开始注册第二步

    // endregion

    // region 微头条

    @POST("toysPhone/microHead/v1/attentionsTop.spr")
    Call<DataList<HomeTopData>> headGZnumber(@Query("token") String token); // 头部关注粉丝按钮

    /**
     * Same arguments as gongYing but hits the non-v1 path and reads HomeWTTData; the Java
     * parameter type is sent as typeid.
     */
    @POST("toysPhone/microHead/gongying.spr")
    Call<DataList<HomeWTTData>> gongYingData(@Query("token") String token, @Query("typeid") int type, @Query("start") int start); // 供应

    @POST("toysPhone/microHead/v1/gongying.spr")
    Call<DataList<HomeWeiHead>> gongYing(@Query("token") String token, @Query("typeid") int type, @Query("start") int start); // 供应


    @POST("toysPhone/microHead/weitoutiao.spr")
    Call<DataList<HomeWTTData>> weiTouTiao(@Query("token") String token, @Query("start") int start); // 微头条

    /**
     * Differs from weiTouTiao only in the v1 path; both read HomeWTTData lists.
     */
    @POST("toysPhone/microHead/v1/weitoutiao.spr")
    Call<DataList<HomeWTTData>> weiTouTiao1(@Query("token") String token, @Query("start") int start); // 微头条

    @POST("toysPhone/microHead/weitoutiaoTop.spr")
    Call<DataList<HomeTopData>> weitoutiaoTop(); // 中间商家供应

    @POST("toysPhone/microHead/v1/indextypebanner.spr")
    Call<Data<IndexTypeBanner>> IndexTypeBanner(@Query("typeid") int type); // 微头条轮播图

    /**
     * The Content-Type declared here is applied to the request and takes precedence over the media
     * type of the RequestBody passed in. The reply is a raw ResponseBody that the caller must read
     * and close.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("toysPhone/microHead/releasevideo.spr")
    Call<ResponseBody> releaseVideo(@Body RequestBody route);//发布微头条

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("toysPhone/microHead/releaseImgTxt.spr")
    Call<ResponseBody> releaseImgTxt(@Body RequestBody route);//发布微头条

    @Multipart
    @POST("toysPhone/microHead/uploadvideo.spr")
    Call<ResponseBody> uploadVideo(@Query("token") String token,@Part MultipartBody.Part file);//上传视频

    /**
     * Returns unparsed bytes, so the caller decodes the JSON itself and must close the body to
     * release the connection.
     */
    @POST("toysPhone/microHead/v1/user/list.spr")
    Call<ResponseBody> userWeiHead(@Query("token") String token, @Query("start") int start);//自己的微头条

    @POST("toysPhone/microHead/v1/zaxiancount.spr")
    Call<ResponseBody> headLineNumber();//微头条在线人数

    /**
     * Only the item id is sent; no token accompanies the share count.
     */
    @POST("toysPhone/microHead/sharecount.spr")
    Call<ResultData> shareSuccess(@Query("id") long id);//微头条分享数

    @POST("toysPhone/microHead/del.spr")
    Call<ResultData> weiTTDelete(@Query("token") String token, @Query("id") long id);//删除微头条


    /**
     * Both this and headDetailForword read HeadReviewData lists, but only this one sends a token.
     */
    @POST("toysPhone/microHead/reviews.spr")
    Call<DataList<HeadReviewData>> HeadReview(@Query("token") String token, @Query("id") long id, @Query("start") int start);//评论列表

    /**
     * content is form-encoded, so the free text goes in the body, while token and id remain query
     * parameters.
     */
    @FormUrlEncoded
    @POST("toysPhone/microHead/review.spr")
    Call<ResultData> headSendReview(@Query("token") String token, @Query("id") long id, @Field("content") String content);//评论

    @POST("toysPhone/microHead/zan.spr")
    Call<ResultData> headZan(@Query("token") String token, @Query("id") long id);//点赞

    @POST("toysPhone/microHead/cancelzan.spr")
    Call<ResultData> headCancleZan(@Query("token") String token, @Query("id") long id);//取消点赞

    @POST("toysPhone/microHead/collect.spr")
    Call<ResultData> headCollect(@Query("token") String token, @Query("id") long id);//收藏

    @POST("toysPhone/microHead/cancelcollect.spr")
    Call<ResultData> headCancleCollect(@Query("token") String token, @Query("id") long id);//取消收藏

    @POST("toysPhone/microHead/v1/forwardlist.spr")
    Call<DataList<HeadReviewData>> headDetailForword(@Query("id") long id, @Query("start") int start);//转发列表

    @POST("toysPhone/microHead/v1/detail.spr")
    Call<ResponseBody> headDetail(@Query("token") String token, @Query("id") long id);//详情

    /**
     * Same split as headSendReview: content in the form body, token and id in the URL.
     */
    @FormUrlEncoded
    @POST("toysPhone/microHead/v1/forward.spr")
    Call<ResultData> headForwording(@Query("token") String token, @Field("content") String content, @Query("id") long id);//转发

    // endregion

    @POST("toysPhone/sys/version.spr")
    Call<Data<Version>> updateVersion(@Query("os") String os);// 检查更新

    /**
     * The response models are nested types of OthersCenterActivity, so this interface depends on
     * that activity class.
     */
    @POST("toysPhone/userinfo/otherinfo.spr")
    Call<Data<OthersCenterActivity.User>> otherInfo(@Query("token") String token, @Query("uid") long uid);//获取除自己外的用户信息

    @POST("toysPhone/product/user/list.spr")
    Call<DataList<OthersCenterActivity.Product>> productUserList(@Query("uid") long uid, @Query("start") int start);//通过用户信息获取其产品列表

    @POST("toysPhone/toys/product/detail.spr")
    Call<ResponseBody> productDetail(@Query("id") long id);//获取产品信息

    /**
     * Both this and otherUserList take a uid and start and return raw bodies; they differ only in
     * the v1 path.
     */
    @POST("toysPhone/microHead/otheruser/list.spr")
    Call<ResponseBody> otherWeiHead(@Query("uid") long uid, @Query("start") int start);//其他人微头条

    @POST("toysPhone/microHead/v1/otheruser/list.spr")
    Call<ResponseBody> otherUserList(@Query("uid") long uid, @Query("start") int start);//其他人或者自己微头条 v1

}
