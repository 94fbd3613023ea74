/*
 * Collects the server base addresses together with the relative paths and request parameter names
 * that the app's calls to the shop backend use. Action_ fields are paths on ip, grouped by the
 * .asmx web service they address, such as UserWebService, ShoppingCartWebService,
 * ProudctWebService, ShopWebService and VendorWebService. Key_ fields are the parameter names that
 * go with some of those paths. Both GetDataQueue constructors hand ip to the superclass as the
 * server address, and a path is passed in per request, so ip sets the host each queue starts with.
 * The class holds no mutable state except the few Action_ fields that are not declared final.
 */
package com.software.liujiawang.util.getdata;

/**
 * Holds only static fields and has no methods. The public static final String fields set from
 * literals are compile-time constants, so callers compile their values in and must be rebuilt
 * after an edit here.
 */
public class GetDataConfing {
    /**
     * ip:服务ip外部访问地址
     */
    public static final String ip = "http://api.shop.example";
    /**
     * A second host, separate from ip; neither GetDataQueue constructor uses it, since only ip
     * becomes their server address.
     */
    public static final String ipH5 = "http://m.shop.example";


    /**
     * 公共入参key
     */
    public static final String Key_data = "data";

    /***************************************************基础接口***************************************************************************/
    //基本入口
    public static final String Action_Basic = "/";
    //用户登录
    public static final String Action_userLogin = "/UserWebService.asmx/CheckLogin";
    /**
     * The name "userInfo" is shared with the SMS, password, code-check, profile, recharge and
     * attention keys.
     */
    public static final String Key_userLogin = "userInfo";
    //获取用户信息
    public static final String Action_userGetUserInfoByuserName = "/UserWebService.asmx/GetUserInfoByuserName";
    public static final String Key_userGetUserInfoByuserName = "userInfo";
    //查询最新APP版本（根据平台号、类型）
    public static final String Action_selectAppVersionInfo = "/UserWebService.asmx/SelectAnzAppVersionInfo";
    //关于APP
    public static String Action_SelectAppAbout = "/UserWebService.asmx/SelectAppAbout";
    //发送短信调用接口
    public static final String Action_userSendMessage = "/UserWebService.asmx/SendMessage";
    public static final String Key_userSendMessage = "userInfo";
    //发送短信(用于忘记密码)
    public static final String Action_userSendMessagePhone = "/UserWebService.asmx/SendMessagePhone";
    public static final String Key_userSendMessagePhone = "userInfo";
    //修改密码内容中
    public static final String Action_userUpdatapwdphone = "/UserWebService.asmx/SubmitPassWrod";
    public static final String Key_userUpdatapwdphone = "userInfo";
    //通过用户名来根据接收手机找回密码
    public static final String Action_userSumitForgetphone = "/UserWebService.asmx/SumitForgetphone";
    /**
     * Pairs with Action_userSumitForgetphone; Action_SumitForgetRegistPhone further down is a
     * different path with no key.
     */
    public static final String Key_userSumitForgetphone = "userInfo";
    //忘记密码发送手机
    public static final String Action_userUppasswordsendphone = "/UserWebService.asmx/SendMessagePasswrod";
    /**
     * Unlike the neighbouring SMS keys, this one is "data" rather than "userInfo".
     */
    public static final String Key_userUppasswordsendphone = "data";
    /**
     * Holds the same path as Action_userUppasswordsendphone above, so either field reaches one
     * service method; this one has no Key_ partner.
     */
    public static final String Action_SendMessagePasswrod = "/UserWebService.asmx/SendMessagePasswrod";
    //通过手机与用户id来重置用户密码
    public static final String Action_userUpdatepasswordByphotoanduserName = "/UserWebService.asmx/UpdatepasswordByphotoanduserName";
    /**
     * The reset by phone and user name also sends its values under "data".
     */
    public static final String Key_userUpdatepasswordByphotoanduserName = "data";
    //意见反馈
    public static final String Action_userFeedBack = "/UserWebService.asmx/AddUserOpinion";
    /**
     * Feedback goes under "userOpinion", a name no other key here uses.
     */
    public static final String Key_userFeedBack = "userOpinion";
    //获取省份
    public static final String Action_userGetProvince = "/UserWebService.asmx/GetProvince";
    //通过省份ID，获取该省下的市
    public static final String Action_userGetCityByProvinceID = "/UserWebService.asmx/GetCityByProvinceID";
    /**
     * The region lookups go down one level at a time: ProvinceID for the cities here, then CityID
     * for the districts below.
     */
    public static final String Key_userGetCityByProvinceID = "ProvinceID";
    //通过省下的市id 获取该市下的县
    public static final String Action_userGetDistrictByCityID = "/UserWebService.asmx/GetDistrictByCityID";
    public static final String Key_userGetDistrictByCityID = "CityID";
    //送验证码到手机
    public static final String Action_userRegSendCode = "/UserWebService.asmx/SendRegisterCode";
    //验证验证码的正确性
    public static final String Action_userYanzhengCode = "/UserWebService.asmx/YanzhengCode";
    public static final String Key_userYanzhengCode = "userInfo";
    //修改用户基本信息
    public static final String Action_userUpdateUserInfo = "/UserWebService.asmx/UpdateUserInfo";
    public static final String Key_userUpdateUserInfo = "userInfo";
    //修改用户头像
    public static final String Action_userUpdateHeaderPic = "/UserWebService.asmx/UpdateUserHeaderPic";
    /**
     * Avatar upload has its own parameter name; the evaluation image upload below calls a
     * different method (UpdateUserPic) and has no Key_ partner.
     */
    public static final String Key_userUpdateHeaderPic = "userHeaderPic";
    //上传评价图片
    public static final String Action_EvaluateUploadPic = "/UserWebService.asmx/UpdateUserPic";
    //获取积分商城优惠券商品（分页）
    public static final String Action_userPointsforCpupons = "/UserWebService.asmx/SelectCouponCanPointChange";
    public static final String Key_userPointsforCpupons = "couponItem";
    //查询优惠券项
    public static final String Action_userSelectCouponItem = "/UserWebService.asmx/SelectCouponItem";
    //验证支付密码是否正确
    public static final String Action_VerificationPaymentpassword = "/UserWebService.asmx/VerificationPaymentpassword";
    //修改支付密码
    public static final String Action_UpdatePaymentpassword = "/UserWebService.asmx/UpdatePaymentpassword";
    //用户积分详细列表(不分页)
    public static final String Action_userIntegralDetails = "/UserWebService.asmx/SelectMemberInfoCredit";
    /**
     * Shares "selectMemberInfo" with Key_cashAccount, so the points history and the cash-coin
     * history use one parameter name.
     */
    public static final String Key_userIntegralDetails = "selectMemberInfo";
    //根据用户名获取用户对积分币的相关信息(积分、现金币、现金)
    public static final String Action_userUserInfoPointTotalCashrealName = "/UserWebService.asmx/UserInfoPointTotalCashrealName";
    /**
     * Both the points summary and the cash-account lookup below take "UserName", with capitals,
     * unlike most keys here.
     */
    public static final String Key_userUserInfoPointTotalCashrealName = "UserName";
    //根据用户名获取用户现金账户信息
    public static final String Action_userCashAccountByUsername = "/UserWebService.asmx/UserInfoUserCashAccountByUsername";
    public static final String Key_userCashAccountByUsername = "UserName";
    //根据用户名获取用户添加的优惠券简略信息(分页)
    public static String Action_GetPointChangeCoupon = "/UserWebService.asmx/GetPointChangeCoupon";
    //根据兑换规则,产生积分兑换优惠劵
    public static final String Action_userCouponBychangPoint = "/UserWebService.asmx/CouponBychangPoint";
    /**
     * Not final and equal to Action_userCouponBychangPoint; because it can be reassigned at run
     * time, the two fields may point at different methods later on.
     */
    public static String Action_CouponBychangPoint = "/UserWebService.asmx/CouponBychangPoint";
    //用户现金币查询(按时间大小排序,最新时间在前)
    public static final String Action_cashAccount = "/UserWebService.asmx/SelectUserCashAccount";
    public static final String Key_cashAccount = "selectMemberInfo";
    //申请提现
    public static final String Action_ApplyCash = "/UserWebService.asmx/ApplyToCash";
    //通过用户名查询出来的银行卡列表
    public static final String Action_getBankCardList = "/UserWebService.asmx/GetUserAccountBankListByuserName";
    public static final String Key_getBankCardList = "data";
    //验证支付密码是否正确
    public static final String Action_CheckPayPassword = "/UserWebService.asmx/CheckPayPassword";


    /**
     * These payment-config paths sit on ShoppingCartWebService. This one and the next are not
     * final, so they are read at run time rather than compiled into callers.
     */
    public static String Action_GetWeiXinPrePayNum = "/ShoppingCartWebService.asmx/GetWeiXinPrePayNum";
    /**
     * Holds the GetWebAlipayConfig path, the same value as Action_configGetWebAlipayConfig below.
     */
    public static String Action_GetWebWeiXinConfig = "/ShoppingCartWebService.asmx/GetWebAlipayConfig";
    public static final String Action_configGetWebAlipayConfig = "/ShoppingCartWebService.asmx/GetWebAlipayConfig";

    /**
     * Cash-account recharge creates an order here with its data under "userInfo".
     * Action_cashGetPayType lists pay types on UserWebService, apart from
     * Action_shoppingGetPayType on ShoppingCartWebService.
     */
    public static final String Action_cashGetGoPay = "/UserWebService.asmx/AddUserCashAccountRechargeOrder";
    public static final String Key_cashGetGoPay = "userInfo";
    public static final String Action_cashGetPayType = "/UserWebService.asmx/PayTypeCurrentaccount";

    //获取支付方式
    public static final String Action_shoppingGetPayType = "/ShoppingCartWebService.asmx/GetPayType";


    /**
     * 第四方快捷登陆*
     */
    public static final String Action_QuickLogin = "/UserWebService.asmx/QuickLogin";

    /**
     * 绑定银行卡
     */
    public static final String Action_goBandingBankCard = "/UserWebService.asmx/AddUserAccountBank";
    /**
     * Binding a bank card sends its fields under "data", like the card-list lookup.
     */
    public static final String Key_goBandingBankCard = "data";

    /**
     * 发送修改支付密码验证码
     */
    public static final String Action_SendUpdatePaymentpasswordCode = "/UserWebService.asmx/SendUpdatePaymentpasswordCode";

    /**
     * 修改支付密码
     */
    public static final String Action_UpdatePaypasswordByuserName = "/UserWebService.asmx/UpdatePaypasswordByuserName";

    /**
     * 全局搜索关键词自动提示调用接口
     */
    public static String Action_GetHotSearchProductList = "/ShopWebService.asmx/GetHotSeachList";

    /**
     * No Key_ field names a parameter for any of these VendorWebService paths.
     */
    public static final String Action_GetUserInfoOcean = "/VendorWebService.asmx/GetUserInfoOcean";
    public static final String Action_GetUserInfoOceanAttorn = "/VendorWebService.asmx/GetUserInfoOceanAttorn";
    public static final String Action_GetUserInfoOceanDetailsList = "/VendorWebService.asmx/GetUserInfoOceanDetailsList";
    public static final String Action_GetOceanArea = "/VendorWebService.asmx/GetOceanArea";
    public static final String Action_GetOceanDelete = "/VendorWebService.asmx/GetOceanDelete";
    public static final String Action_GetOceanEdit = "/VendorWebService.asmx/GetOceanEdit";
    public static final String Action_GetOceanPost = "/VendorWebService.asmx/GetOceanPost";
    public static final String Action_GetOceanPostId = "/VendorWebService.asmx/GetOceanPostId";
    public static final String Action_GetCertification = "/VendorWebService.asmx/GetCertification";
    public static final String Action_GetPaymentPawss = "/VendorWebService.asmx/GetPaymentPawss";
    public static final String Action_GetProductListShow = "/VendorWebService.asmx/GetProductListShow";
    public static final String Action_GetShoppingCartByCount = "/VendorWebService.asmx/GetShoppingCartByCount";
    public static final String Action_GetUserCenter = "/VendorWebService.asmx/GetUserCenter";
    public static final String Action_VerifyingImmediateExchange = "/VendorWebService.asmx/VerifyingImmediateExchange";

    /*******************************************首页模块接口 ************************************************************************/

    //获取动态版块上的定义内容列表（根据plateInfoId获取）
    public static final String Action_mainContentByPlateInfoId = "/ProudctWebService.asmx/GetAdContentByPlateInfoIdList";
    /**
     * Plate content looked up by plateInfoId goes under "data"; the home-page list
     * Action_mainContentList has no key here.
     */
    public static final String Key_mainContentByPlateInfoIdList = "data";
    //获取动态版块上的定义内容列表（首页用的。不根据plateInfoId获取全部）分页
    public static final String Action_mainContentList = "/ProudctWebService.asmx/GetAdContentListNew";


    //获取商品列表
    public static final String Action_proudctList = "/ProudctWebService.asmx/GetProductList";
    /**
     * Product-list filters go under "conditions".
     */
    public static final String Key_proudctList = "conditions";

    //根据商品id获取商品详情
    public static final String Action_proudctInfoById = "/ProudctWebService.asmx/GetProductById";
    /**
     * Lookup by id sends a bare "productId", while the spec variant below wraps its values under
     * "data".
     */
    public static final String Key_proudctInfoById = "productId";

    //根据商品ID和规格获取商品根据规格不同内容不同
    public static final String Action_proudctInfoByByproidandSpec = "/ProudctWebService.asmx/GetProductByproidandSpec";
    public static final String Key_proudctInfoByByproidandSpec = "data";

    //分类获取列表
    public static final String Action_proudctCategroyList = "/ProudctCategroyWebService.asmx/GetProudctCategroyList";

    //店铺相关
    public static final String Action_SearchShopByShopName = "/ShopWebService.asmx/SearchShopByShopName";
    /**
     * Shop search and ShopInfo have no Key_ partner; the template and type paths that follow do.
     */
    public static final String Action_ShopInfo = "/ShopWebService.asmx/ShopInfo";
    public static final String Action_ShopHomeTemplate = "/ShopWebService.asmx/ShopHomeTemplate";
    public static final String Key_ShopHomeTemplate = "data";
    public static final String Action_ShopTypeContents = "/ShopWebService.asmx/ShopTypeContents";
    /**
     * Shop type contents and the shop type product search both take "ShopVendorID".
     */
    public static final String Key_ShopTypeContents = "ShopVendorID";
    public static final String Action_ShopTypeSearchProduct = "/ShopWebService.asmx/ShopTypeSearchProduct";
    public static final String Key_ShopTypeSearchProduct = "ShopVendorID";

    /*****************************************业务处理模块接口 ****************************************************************************/

    //将商品添加进购物车
    public static final String Action_shoppingAddShoppingCart = "/ShoppingCartWebService.asmx/AddShoppingCart";
    /**
     * Each cart write uses its own name: "addShopping", "shoppingId", "userShoppingCartList" and
     * "updateAmount".
     */
    public static final String Key_shoppingAddShoppingCart = "addShopping";

    //通过商品id删除该条购物车商品
    public static final String Action_shoppingDeleteShoppingCartProduct = "/ShoppingCartWebService.asmx/DeleteShoppingCart";
    public static final String Key_shoppingDeleteShoppingCartProduct = "shoppingId";

    //获取购物车全部数据
    public static final String Action_shoppingShoppingCartListByUserAccount = "/ShoppingCartWebService.asmx/GetShoppingCartListByUserAccount";

    //将本地购物车全部商品加入用户购物车
    public static final String Action_shoppingShoppingCartListByUserAccountOnLogin = "/ShoppingCartWebService.asmx/AddShoppingCartByUserAccount";
    /**
     * Carries the local cart as a single parameter named "userShoppingCartList".
     */
    public static final String Key_shoppingShoppingCartListByUserAccountOnLogin = "userShoppingCartList";


    //修改购物车商品数量
    public static final String Action_shoppingUpdateShoppingCartProductAmountById = "/ShoppingCartWebService.asmx/UpdateShoppingCartAmountById";
    public static final String Key_shoppingUpdateShoppingCartProductAmountById = "updateAmount";

    //确认订单获取可使用优惠卷（查看某用户是否有优惠卷）
    public static final String Action_ShoppingUserCoupon = "/ShoppingCartWebService.asmx/GetShoppingCartCouponInfoVO";
    /**
     * The coupon lookup and the coupon check both use "addorder", so one payload name serves both.
     */
    public static final String Key_ShoppingUserCoupon = "addorder";

    //验证优惠卷是否可用(订单提交时用)
    public static final String Action_shoppingUsedCoupon = "/ShoppingCartWebService.asmx/CheckUseCoupon";
    public static final String Key_shoppingUsedCoupon = "addorder";

    //提交订单增加订单信息表详细数据（模块本地数据完善后，提交生成订单）
    public static final String Action_shoppingAddOrderInformation = "/ShoppingCartWebService.asmx/AddOrderDetail";

    //添加订单信息
    public static final String Action_shoppingEditOrderInformation = "/ShoppingCartWebService.asmx/AddOrderInformation";

    //获取订单状态信息
    public static final String Action_shoppingGetOrderByCreateTime = "/ShoppingCartWebService.asmx/GetOrderByCreateTime";
    /**
     * Order status and pay amount lookups both use "orderCreateTime"; the lookup by order number
     * uses "OrderNum" instead.
     */
    public static final String Key_shoppingGetOrderByCreateTime = "orderCreateTime";

    ///根据订单号查询（付款后跳转继续支付查询付款金额）
    public static final String Action_shoppingGetOrderByOrderNum = "/ShoppingCartWebService.asmx/GetOrderByOrderNum";
    public static final String Key_shoppingGetOrderByOrderNum = "OrderNum";


    ///获取支付金额
    public static final String Action_shoppingGetpaymoney = "/ShoppingCartWebService.asmx/Getpaymoney";
    public static final String Key_shoppingGetpaymoney = "orderCreateTime";

    /*****************************************地址与注册接口***************************************************************************/

    //根据用户名获取用户地址列表
    public static final String Action_userAddresslistByUsername = "/UserWebService.asmx/GetAddresslistByUsername";
    /**
     * Address keys: list by "addressbyuserid", add "inseradres", delete "addressId", edit
     * "updateadresbyid" and set default "addressDefault".
     */
    public static final String Key_userAddresslistByUsername = "addressbyuserid";
    //添加地址
    public static final String Action_userInserAddress = "/UserWebService.asmx/InserAddressById";
    public static final String Key_userInserAddress = "inseradres";
    //删除地址
    public static final String Action_userDeleteAddressById = "/UserWebService.asmx/DeleteAddressById";
    public static final String Key_userDeleteAddressById = "addressId";
    //修改地址
    public static final String Action_userUpdateAddressById = "/UserWebService.asmx/UpdateAddressById";
    public static final String Key_userUpdateAddressById = "updateadresbyid";
    //根据商品名获取商品id
    public static final String Action_GetProductIdByPnCode = "/ProudctWebService.asmx/GetProductIdByPnCode";
    /**
     * Looks up a product id by pnCode; this path is on ProudctWebService although it sits with the
     * address paths.
     */
    public static final String Key_GetProductIdByPnCode = "pnCode";
    public static final String Action_GetAddressIsDefault = "/UserWebService.asmx/SetAddressDefault";
    public static final String Key_GetAddressIsDefault = "addressDefault";
    /**
     * Registration check on UserWebService, with no Key_ partner.
     */
    public static final String Action_CheckAppRegister = "/UserWebService.asmx/CheckRegister";
    public static final String Action_SumitForgetRegistPhone = "/UserWebService.asmx/SumitForgetRegistPhone";
    /**
     * Same path as Action_userUpdatapwdphone near the top.
     */
    public static final String Action_SubmitPassWrod = "/UserWebService.asmx/SubmitPassWrod";

    /***************************************************订单与收藏接口***************************************************************************/
    //关闭订单
    public static final String Action_CancelOrder = "/ShoppingCartWebService.asmx/CloseOrderByOrderNum";
    /**
     * Closing an order and confirming receipt both send "data".
     */
    public static final String Key_CancelOrder = "data";
    //确认收货
    public static final String Action_ReceiveGoods = "/ShoppingCartWebService.asmx/UpdateOrdersbyOrderNum";
    public static final String Key_ReceiveGoods = "data";

    //支付回调
    public static final String Action_productconfing = "/ShoppingCartWebService.asmx/UpdateOrdersbyOrderNum";
    /**
     * Same UpdateOrdersbyOrderNum path as Action_ReceiveGoods, but keyed "OrderNum" instead of
     * "data", so the two fields build different parameters for one method.
     */
    public static final String Key_productconfing = "OrderNum";
    public static final String Action_productAddUserAttention = "/UserWebService.asmx/AddUserAttention";
    /**
     * Adding an attention reuses "userInfo", while listing and deleting attentions below use
     * "data".
     */
    public static final String Key_productAddUserAttention = "userInfo";
    //获取用户关注列表
    public static final String Action_userGetUserAttentionByUsername = "/UserWebService.asmx/GetUserAttention";
    public static final String Key_userGetUserAttentionByUsername = "data";
    //删除用户关注
    public static final String Action_userDeleteUserAttentionById = "/UserWebService.asmx/DeleteUserAttentionById";
    public static final String Key_userDeleteUserAttentionById = "data";
    //获取收藏店铺列表
    public static final String Action_ShopLikeList = "/UserWebService.asmx/GetCollectVendor";
    public static final String Key_ShopLikeList = "data";
    //收藏店铺
    public static final String Action_ShopLike = "/UserWebService.asmx/Bookmark";
    /**
     * The shop favourite list, add and cancel paths all send "data".
     */
    public static final String Key_ShopLike = "data";
    //取消收藏店铺
    public static final String Action_CancelShopLike = "/UserWebService.asmx/CancelStore";
    public static final String Key_CancelShopLike = "data";

}
