/*
 * Holds the fixed addresses the app uses for server calls and bundled web pages, as public static
 * final strings grouped loosely by feature. Each endpoint joins a path onto one of three base
 * constants, so every full address is fixed at compile time. The class has no methods and no
 * mutable state. Three boolean constants act as build switches. Every field is a compile-time
 * constant, so classes that read them embed the value, and a change to any string here reaches
 * those callers only once they are recompiled too.
 */
package com.obvera.mysports.util;

/**
 * Has only static constants, read through the class name; it keeps no state that an instance could
 * hold.
 */
public class BaseHttpUtil {
	/**
	 * Root for most endpoints. It is written as its own literal, not as baseUrl plus "/app", so
	 * editing baseUrl alone leaves this prefix, and every field built on it, unchanged; the two
	 * must be kept in step by hand.
	 */
	public static final String baseInterfaceUrl = "https://www.sports-app.example/web-app/app";
	/**
	 * Bare web root. Fields that append "/app/..." to it land under the same prefix as
	 * baseInterfaceUrl: baseUrl + "/app/pay/orderquery.ajax" gives
	 * ".../web-app/app/pay/orderquery.ajax".
	 */
	public static final String baseUrl = "https://www.sports-app.example/web-app";
	/**
	 * Root for the .html pages declared with the agreement and help constants. Like
	 * baseInterfaceUrl, it is a separate literal and is not derived from baseUrl.
	 */
	public static final String baseh5eUrl = "https://www.sports-app.example/web-app/H5";
	/**
	 * The base fields must stay above their first use, because Java rejects a simple-name forward
	 * reference in a static field initializer. Moving these roots below the endpoints would stop
	 * the class compiling.
	 */
	public static final String venuesList = baseInterfaceUrl + "/venue/list.ajax";
	/**
	 * Ends with "/" instead of a file suffix, so the value works as a path prefix. Whatever
	 * segment a caller joins on lands directly under it: gameEnroll + "42" gives
	 * ".../web-app/app/hf/gameEnroll/42". gameItemDate, envoyDetail and newsDetail follow the same
	 * pattern.
	 */
	public static final String gameEnroll = baseInterfaceUrl + "/hf/gameEnroll/";
	public static final String gameItemDate = baseInterfaceUrl + "/hf/gameItemDate/";
	public static final String envoyDetail = baseInterfaceUrl + "/hf/envoy/";
	public static final String homepageRecommended = baseInterfaceUrl + "/envoy/topList.ajax";
	public static final String nearby = baseInterfaceUrl + "/venue/nearby.ajax";
	public static final String getNews = baseInterfaceUrl + "/news/getNews.ajax";
	public static final String newsDetail = baseInterfaceUrl + "/news/";
	public static final String newsComment = baseInterfaceUrl + "/news/newsComment.ajax"; // 资讯评论
	public static final String newsCommentList = baseInterfaceUrl + "/comment/newsCommentList.ajax"; // 资讯评论列表

	public static final String getProvinceList = baseInterfaceUrl + "/province/list.ajax";
	public static final String getPlayArea = baseInterfaceUrl + "/baseData/list2.ajax";
	public static final String getRankList = baseInterfaceUrl + "/gameEnroll/rankList.ajax";

	/**
	 * Also ends with a slash and so acts as a prefix. activitiesMapUrl sits under /news/ while
	 * mapurl sits under /venue/, so the two map pages are separate server paths despite their
	 * similar names.
	 */
	public static final String activitiesMapUrl = baseInterfaceUrl + "/news/showMap/";
	public static final String mapurl = baseInterfaceUrl + "/venue/showMap/";
	public static final String homeinfo = baseInterfaceUrl + "/index/init.ajax";
	public static final String settledcount = baseInterfaceUrl + "/index/count.ajax";

	public static final String getBank = baseInterfaceUrl + "/index/queryBankList.ajax";
		public static final String validateCode = baseInterfaceUrl + "/index/validateCode.ajax";
	public static final String forgetPass = baseInterfaceUrl + "/user/resetPassword.ajax";
	/**
	 * From here the suffixes alternate between .ajax and .htm. The suffix is part of the server
	 * path, so it must be kept exactly as written when an entry is copied or moved.
	 */
	public static final String coach = baseInterfaceUrl + "/index/userReport.htm";
	public static final String sendActivite = baseInterfaceUrl + "/index/activity.htm";
	public static final String getfetchItr = baseInterfaceUrl + "/fetch/payHelp.htm";


	/**
	 * All login-related paths share the /login/ segment under baseInterfaceUrl; LOGIN, for
	 * example, resolves to ".../web-app/app/login/validate.ajax". Upper-case and camel-case names
	 * are mixed here, and only the string value matters.
	 */
	public static final String LOGIN = baseInterfaceUrl + "/login/validate.ajax"; // 登录
	public static final String LOGOUT = baseInterfaceUrl + "/login/logout.ajax"; // 登出
	public static final String SECURITYCODE = baseInterfaceUrl + "/login/securityCode.ajax"; // 获取验证码
	public static final String register = baseInterfaceUrl + "/login/register.ajax"; // 注册
	public static final String thirhLogin = baseInterfaceUrl + "/login/thirdPlatformLogin.ajax"; // 第三方登录
	public static final String UPDATE = baseInterfaceUrl + "/version/queryVersion.ajax";// 检查更新
	public static final String GETUSER = baseInterfaceUrl + "/user/getUser.ajax"; // 用户信息
	public static final String SAVEUSER = baseInterfaceUrl + "/filter/me/save.htm"; // 保存用户信息
	public static final String CHANGETELEPHONE = baseInterfaceUrl + "/filter/me/changeTelephone.ajax"; // 修改手机号
	public static final String SAVETELEPHONE = baseInterfaceUrl + "/filter/me/saveTelephone.ajax"; // 保存手机号
	public static final String CHANGEPASSWORD = baseInterfaceUrl + "/filter/me/changePassword.ajax"; // 修改登录密码
	public static final String updateBalance = baseInterfaceUrl + "/filter/me/updateBalance.ajax"; // 获取余额
	public static final String FEEDBACK = baseInterfaceUrl + "/filter/me/feedBack.ajax"; // 意见反馈
	public static final String myFans = baseInterfaceUrl + "/filter/me/myFans.ajax"; // 粉丝
	public static final String myAttention = baseInterfaceUrl + "/filter/me/myAttention.ajax";// 关注
	public static final String myBankDetail = baseInterfaceUrl + "/filter/me/myBankDetail.ajax"; // 银行卡列表
	public static final String choseBank = baseInterfaceUrl + "/filter/me/choseBankDetail.ajax"; // 选择银行卡
	public static final String addBankCard = baseInterfaceUrl + "/filter/me/addBankDetail.ajax"; // 添加银行卡
	public static final String deleteBank = baseInterfaceUrl + "/filter/me/deleteBankDetail.ajax"; // 删除银行卡
	public static final String myTradeLog = baseInterfaceUrl + "/filter/me/myTradeLog.ajax"; // 交易记录
	public static final String updateLog = baseInterfaceUrl + "/filter/me/updateLog.ajax"; // 更新应用日志
	public static final String favorite = baseInterfaceUrl + "/filter/me/favorite.ajax"; // 收藏

	/**
	 * Built on baseUrl with an explicit "/app" segment, so it resolves under the same prefix as
	 * the baseInterfaceUrl fields: ".../web-app/app/order/complain.ajax". Both spellings appear
	 * throughout the class and give identical prefixes only while the two base literals stay
	 * aligned.
	 */
	public static final String complain = baseUrl + "/app/order/complain.ajax"; // 申诉
	public static final String refreshToken = baseUrl + "/app/token/refreshToken.ajax"; // 获取新token

	// 体育场馆详情

	public static final String getVenue = baseInterfaceUrl + "/venue/getVenue.ajax";

	/**
	 * Order endpoints place /filter/ after /order/, while the user endpoints above place it
	 * directly after the root. The position of that segment differs by group, so paths must be
	 * copied exactly.
	 */
	public static final String getOrder = baseInterfaceUrl + "/order/filter/getOrder.ajax";
	public static final String orderList = baseInterfaceUrl + "/order/filter/list.ajax"; // 订单列表

	public static final String changeStatus = baseInterfaceUrl + "/order/filter/changeStatus.ajax";

	// 体育圈动态

	public static final String moodInfo = baseInterfaceUrl + "/mood/moodInfo.ajax";
	/**
	 * sportsCircleList and mydynamic hold the same string, so both names address one endpoint.
	 * They are still two separate fields, and editing one does not change the other.
	 */
	public static final String sportsCircleList = baseInterfaceUrl + "/user/moodList.ajax";
	public static final String mydynamic = baseInterfaceUrl + "/user/moodList.ajax"; // 我的动态
	public static final String fetch = baseInterfaceUrl + "/fetch/list.ajax"; // 提现
	public static final String getEnroll = baseInterfaceUrl + "/gameEnroll/filter/selectAreaId.ajax"; // 判断区域id

	// 我的课程表
	public static final String setSchedule = baseInterfaceUrl + "/schedule/filter/save.ajax";
	// 教练列表
	public static final String translist = baseInterfaceUrl + "/trainers/list.ajax";
	public static final String saveResume = baseInterfaceUrl + "/trainers/filter/saveResume.ajax"; // 保存简历
	public static final String trainersave = baseInterfaceUrl + "/trainers/save.ajax";
	public static final String selectBaseTrainers = baseInterfaceUrl + "/trainers/selectBaseTrainers.ajax"; // 教练基本信息
	public static final String uploadProImage = baseInterfaceUrl + "/trainers/filter/uploadImage.htm"; // 教练资料图片

	// 运动技巧
	public static final String category = baseInterfaceUrl + "/index/category.ajax";
	/**
	 * courselist and courseList differ only in letter case and hold identical paths. Java treats
	 * them as two distinct fields, so both must be edited if the path changes.
	 */
	public static final String courselist = baseInterfaceUrl + "/courses/list.ajax";
	public static final String courseList = baseInterfaceUrl + "/courses/list.ajax";
	/**
	 * Same path as selectCourses further down. Editing only one of them leaves the other pointing
	 * at the old address.
	 */
	public static final String courseDetail = baseInterfaceUrl + "/courses/selectCourses.ajax";

	public static final String courseOrder = baseInterfaceUrl + "/courses/order/filter/save.ajax";

	public static final String courseSave = baseInterfaceUrl + "/courses/filter/save.htm"; // 体验课保存

	/**
	 * Despite the similar name, this is a complete path under /gameItem/. It differs from
	 * gameItemDate, which is a slash-terminated prefix under /hf/.
	 */
	public static final String gameItemDate2 = baseInterfaceUrl + "/gameItem/gameItemDate.ajax"; // 体验课获取下单的时间
	public static final String gameItemDateList = baseInterfaceUrl + "/gameItem/gameItemDateList.ajax";// 获取节数据

	/**
	 * Points at a static page under baseh5eUrl, not at an interface endpoint. The five constants
	 * starting here are the only fields in the class built on that root.
	 */
	public static final String agreement_use = baseh5eUrl + "/agreement-use.html"; // 用户协议
	public static final String agreement_baby = baseh5eUrl + "/agreement-baby.html"; // 免责声明
	public static final String integra_Help = baseh5eUrl + "/integra_Help.html"; // 积分说明
	public static final String refund_Help = baseh5eUrl + "/refund_Help.html"; // 退款秘籍
	public static final String coachServer = baseh5eUrl + "/teachServer.html"; // 体课服务
	/**
	 * courseOrderList and selectOrder sit under /courses/order/ without /filter/, while
	 * courseRefund and courseOrder include it.
	 */
	public static final String courseOrderList = baseInterfaceUrl + "/courses/order/list.ajax";
	public static final String selectOrder = baseInterfaceUrl + "/courses/order/selectOrder.ajax";
	public static final String courseRefund = baseInterfaceUrl + "/courses/order/filter/refund.ajax";

	/**
	 * Holds the same value as getPlayType, declared later; both resolve to
	 * ".../web-app/app/competition/getPlayType.ajax".
	 */
	public static final String teamtype = baseInterfaceUrl + "/competition/getPlayType.ajax";

	public static final String togame = baseInterfaceUrl + "/gameEnroll/filter/save.ajax"; // 报名

	public static final String getMsg = baseInterfaceUrl + "/filter/notify/queryNotifyList.ajax";
	public static final String teamVerify = baseInterfaceUrl + "/filter/notify/teamVerify.ajax"; // 球队审核

	public static final String queryEnovy = baseInterfaceUrl + "/envoy/query.ajax";

	/**
	 * These four flags are compile-time constants. Any branch in another class that reads them is
	 * settled when that class is compiled, so changing a flag here needs those classes recompiled
	 * before it has any effect.
	 */
	public static final boolean isBaiDu = false;

	public static final boolean BaiduPush = true;

	public static final boolean is360Verson = false;

	public static final boolean VersonBy360 = false;

	// 获取广告展示图片

	public static final String getBanner = baseInterfaceUrl + "/advertImage/list.ajax";

	// ------------------评论相关----------------------
	// 删除订单
	public static final String deleteOrder = baseInterfaceUrl + "/order/filter/delete.ajax";
	// app 全部评论列表
	public static final String AllCommit = baseInterfaceUrl + "/comment/filter/selectAllComment.ajax";
	// app 我的回复列表

	public static final String selectUserComment = baseInterfaceUrl + "/comment/filter/selectUserComment.ajax";

	public static final String unReadNotifyNum = baseInterfaceUrl + "/filter/notify/unReadNotifyNum.ajax";
	public static final String unReadCommitNum = baseInterfaceUrl + "/comment/unReadCommentNum.ajax";

	// ---------------场馆评论相关------------------

	public static final String voteRecord = baseInterfaceUrl + "/voteRecord/list.ajax";
	public static final String voteVenues = baseInterfaceUrl + "/venueDetail/save.ajax";
	public static final String toVote = baseInterfaceUrl + "/voteRecord/saveVote.ajax";

	public static final String getCompetitionList = baseInterfaceUrl + "/news/list.ajax";// 资讯信息
	public static final String getCompetition = baseInterfaceUrl + "/competition/getCompetition.ajax";// 精彩资讯tab
	public static final String getPlayType = baseInterfaceUrl + "/competition/getPlayType.ajax";
	public static final String uploadImage = baseInterfaceUrl + "/envoy/filter/uploadImage.htm";// 大使资料
	public static final String AboutShare = baseUrl + "/app/share/about.htm";
	public static final String cancelAttention = baseUrl + "/app/filter/me/cancelAttention.ajax";
	public static final String cancelActivityOrder = baseUrl + "/app/activeOrder/filter/changeOrderStatus.ajax";
	public static final String attention = baseUrl + "/app/filter/me/attention.ajax";
	public static final String activeOrder = baseUrl + "/app/activeOrder/filter/orderSave.ajax";
	public static final String getActivityOrder = baseUrl + "/app/activeOrder/filter/getActiveOrder.ajax"; // 活动订单详情
	public static final String Cancelfavorite = baseUrl + "/app/filter/me/cancelFavorite.ajax";
	public static final String myActivitylist = baseUrl + "/app/activeOrder/filter/orderList.ajax";
	public static final String myfavoritelist = baseUrl + "/app/filter/me/myFavorite.ajax";
	public static final String deleteCourses = baseUrl + "/app/courses/delete.ajax";
	/**
	 * getcollege and getPlayArea differ only in the final segment under /baseData/: list.ajax
	 * versus list2.ajax.
	 */
	public static final String getcollege = baseInterfaceUrl + "/baseData/list.ajax";
	public static final String deleteMeal = baseInterfaceUrl + "/courses/deleteMeal.ajax";
	// 钱包
	public static final String balanceToBank = baseInterfaceUrl + "/user/balanceToBank.ajax";
	// 积分
	public static final String pointLog = baseInterfaceUrl + "/filter/pointLog/list.ajax";
	public static final String getjf = baseInterfaceUrl + "/filter/pointLog/share.ajax";
	// 球队动态
	public static final String envoyCommentList = baseInterfaceUrl + "/comment/envoyCommentList.ajax";
	public static final String envoyComment = baseInterfaceUrl + "/filter/me/envoyComment.ajax";
	public static final String envoyAssessList = baseInterfaceUrl + "/comment/envoyAssessList.ajax"; // 大使评分列表
	public static final String addUserMoodWord = baseUrl + "/app/filter/me/addUserMoodWord.htm";
	public static final String deletenewsComment = baseUrl + "/app/news/deleteComment.ajax";
	public static final String getEnvoy = baseInterfaceUrl + "/user/getEnvoy.ajax";
	public static final String getEnvoyInfo = baseInterfaceUrl + "/envoy/getEnvoyInfo.ajax";
	/**
	 * getDashiId points at /envoy/getEnvoy.ajax, while getEnvoy above points at
	 * /user/getEnvoy.ajax. The similar names lead to different paths.
	 */
	public static final String getDashiId = baseInterfaceUrl + "/envoy/getEnvoy.ajax"; // 大使信息
	public static final String dynamicCommentlist = baseUrl + "/app/comment/moodCommentList.ajax ";
	public static final String adddynamicComment = baseUrl + "/app/filter/me/moodComment.ajax";
	public static final String deletedynamicComment = baseUrl + "/app/filter/me/deleteMoodComment.ajax";
	public static final String recordList = baseInterfaceUrl + "/achievement/list.ajax";
	public static final String addusermood = baseUrl + "/app/filter/me/addUserMood.htm";
	public static final String deletedynamic = baseUrl + "/app/filter/me/delUserMood.ajax";
	// 球队点赞
	public static final String addTeamPraise = baseInterfaceUrl + "/team/filter/addPraise.ajax";
	public static final String addhomeTeamPraise = baseInterfaceUrl + "/gameEnroll/filter/addPraise.ajax";
	// 球队创建
	public static final String getTeamList = baseInterfaceUrl + "/team/list.ajax";
	public static final String createTeam = baseInterfaceUrl + "/team/filter/createTeam.htm";
	/**
	 * Resolves to the same address as getTeamList. baseUrl + "/app/team/list.ajax" and
	 * baseInterfaceUrl + "/team/list.ajax" both give ".../web-app/app/team/list.ajax".
	 */
	public static final String teamList = baseUrl + "/app/team/list.ajax";
	public static final String inviteTeamMembers = baseUrl + "/app/teamMembers/filter/inviteTeamMembers.ajax";
	public static final String getMyteam = baseInterfaceUrl + "/team/filter/getUserTeamInfo.ajax";// 我创建|参加|关注的球队
	public static final String toTeamComment = baseUrl + "/app/teamComment/filter/save.ajax";
	public static final String teamCommentList = baseUrl + "/app/teamComment/list.ajax"; // 球队评论列表
	public static final String teamCommentDelete = baseUrl + "/app/teamComment/filter/delete.ajax";
	public static final String editTeam = baseInterfaceUrl + "/team/filter/editTeam.htm";
	public static final String fixTeamNotice = baseInterfaceUrl + "/team/filter/update.ajax";
	public static final String teamMembersList = baseInterfaceUrl + "/teamMembers/list.ajax";
	public static final String toJoniTeam = baseInterfaceUrl + "/teamMembers/filter/joinTeamMembers.ajax";
	public static final String removeMember = baseInterfaceUrl + "/teamMembers/filter/removeMember.ajax";
	/**
	 * These two pay endpoints use baseUrl with "/app", while payQuery and coursePay further down
	 * use baseInterfaceUrl. All four end up under ".../web-app/app/pay/".
	 */
	public static final String unifiedorder = baseUrl + "/app/pay/unifiedorder.ajax";
	public static final String orderquery = baseUrl + "/app/pay/orderquery.ajax";
	public static final String updategameEnroll = baseInterfaceUrl + "/gameEnroll/filter/update.ajax";

	public static final String couponslist = baseUrl + "/app/ticket/list.ajax";

	public static final String getUserBing = baseInterfaceUrl + "/user/getUserBing.ajax";
	public static final String saveMeal = baseInterfaceUrl + "/courses/saveMeal.ajax";
	public static final String orderUpdate = baseInterfaceUrl + "/order/filter/update.ajax";
	public static final String getremind = baseInterfaceUrl + "/config/getSetting.ajax";
	public static final String setremind = baseInterfaceUrl + "/config/setChangeConfig.ajax";
	public static final String getNewsDetail = baseInterfaceUrl + "/news/getNewsDetail.ajax";
	// 赛事活动
	public static final String teamSorList = baseInterfaceUrl + "/gameEnroll/list.ajax";

	// ---------------订单提醒功能--------------
	public static final String envoyAssess = baseInterfaceUrl + "/filter/me/envoyAssess.ajax"; // 提交大使评分
	public static final String payQuery = baseInterfaceUrl + "/pay/payQuery.ajax"; // 查询支付状态
	public static final String toDate = baseInterfaceUrl + "/order/filter/save.ajax"; // 立即预订
	public static final String applySparring = baseInterfaceUrl + "/envoy/filter/save.ajax"; // 申请陪练
	public static final String deleteEnvoyComment = baseInterfaceUrl + "/filter/me/deleteEnvoyComment.ajax"; // 删除大使评论
	public static final String checkTrainers = baseInterfaceUrl + "/trainers/checkTrainers.ajax";// 检查用户是否申请教练
	public static final String checkTradePassword = baseInterfaceUrl + "/user/checkTradePassword.ajax"; // 验证支付密码

	// ---------------大使列表---------------

	public static final String getEnvoyLlist = baseInterfaceUrl + "/envoy/list.ajax";
	/**
	 * Nested one level deeper than the other envoy lookups, under /envoy/active/.
	 */
	public static final String getEnvoyActive = baseInterfaceUrl + "/envoy/active/getActive.ajax";

	public static final String getTeamDetail = baseInterfaceUrl + "/team/getTeamInfo.ajax"; // 球队详情

	public static final String selectCourses = baseInterfaceUrl + "/courses/selectCourses.ajax"; // 获取custom教课详情
	public static final String selectService = baseInterfaceUrl + "/user/selectService.ajax"; // 服务时间
	public static final String getContactsList = baseInterfaceUrl + "/user/getContactsList.ajax"; // 获取推荐信息
	public static final String getKefuList = baseInterfaceUrl + "/user/getKefuList.ajax"; // 获取客服
	public static final String searchUser = baseInterfaceUrl + "/user/search.ajax"; // 搜索用户信息

	public static final String changeTradePassword = baseInterfaceUrl + "/user/changeTradePassword.ajax"; // 修改支付密码
	/**
	 * Field order matters only for references to the three base roots. New endpoints can therefore
	 * be added anywhere below them, including after this line.
	 */
	public static final String coursePay = baseInterfaceUrl + "/pay/payment.ajax";// 体育课获取支付串
}
