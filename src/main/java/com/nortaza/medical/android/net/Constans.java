/*
 * Holds app-wide network constants: the server base path taken from the application class, a few
 * fixed key strings, and the FunctionTagTable enum. That enum maps each remote function to its
 * address string and an HTTP method flag. Each request class shown passes one FunctionTagTable
 * constant to its superclass constructor. The address and isPost values live on process-wide enum
 * singletons, so any setter call changes them for every request that uses the same constant.
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.MedicalApplication;

import java.io.Serializable;

public class Constans {
	/**
	 * This field is not final and is copied from MedicalApplication.REMOTE_URL once, when this
	 * class is first initialised; a later reassignment of REMOTE_URL does not reach path unless
	 * path is reassigned too.
	 */
	public static String path = MedicalApplication.REMOTE_URL;
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String GROUP_USERNAME = "item_groups";
	public static final String CHAT_ROOM = "item_chatroom";
	public static final String ACCOUNT_REMOVED = "account_removed";
	   // 消息txt属性，是否是视频聊天
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    // 消息txt属性, 是否是语音聊天
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	/**
	 * Each constant pairs a method flag (true means POST) with the remote function name. The Java
	 * name and the address can differ, so the wire name comes from getAddress(), not name().
	 */
	public enum FunctionTagTable implements Serializable{
		overconsult(true,"overconsult"), //咨询结束
		getFocusArticle(false,"getFocusArticle"), //焦点图
		/**
		 * The Java name is spelled createChilerenInfo while the address is createChildrenInfo.
		 */
		createChilerenInfo(true,"createChildrenInfo"), //注册时创建当前儿童
		getDoseClientByProvinceId(true,"getDoseClientByProvinceId"),//获取疫苗剂次信息
		getOrderCount(true,"getOrderCount"), //剩余量
		getVaccines(true,"getVaccines"),//疫苗种类
		getVaccinesByIds(true,"getVaccinesByIds"),//通过疫苗id集合调用后台获得疫苗信息
		/**
		 * The address differs from the constant name: getPersentByVaccineId.
		 */
		getVaccinesPersentByIds(true,"getPersentByVaccineId"),
		getgrowthnodeList(true,"getgrowthnodeList"),
		getColumn(false,"getColumn"),//专栏栏目
		getArticleByChannelId(false,"getArticleByChannelId"),//专栏首页
		getmenunotice(true,"getmenunotice"),//底部状态的更新
		queryconsultdetail(false,"queryconsultdetail"),//获取咨询详情
		getArticleByContent(true,"getArticleByContent"),//关键词搜索
		checkVersion(true,"checkVersion"),//版本更新
		createFeedBack(true,"createFeedBack"),//创建反馈信息
		getIcfByVaccineId(true,"getIcfByVaccineId"),//通过疫苗id获得疾病
		getmyrewardlist(true,"getmyrewardlist"),//奖品
		acceptprize(true,"acceptprize"),//中奖
		/**
		 * Sent as rewarddetail, not under the constant's name.
		 */
		getmyrewardDetail(true,"rewarddetail"),//奖品详情
		queryProducByVaccine(true,"queryProducByVaccine"),//通过疫苗查询产品
		queryProducByPid(true,"queryProducByPid"),
		gettopasklist(true,"gettopasklist"),//热度
		getTimeBucketWithDateAndOrgId(false,"getTimeBucketWithDateAndOrgId"),//获取时间段
		checkIsCanAppointment(false,"checkIsCanAppointment"),//是否能够成功预约
		register(true,"register"),//注册
		createOrder(true,"createOrder"),//创建订单
		cancelOrder(true,"cancelOrder"),//取消订单
		getMyOrderRecord(true,"getMyOrderRecord"),//预约进度
		getPeriodByOrgId(false,"getPeriodByOrgId"),//预约时间段
		getRorgs(true,"getRorgs"),
		getOrgInfos(true,"getOrgInfos"),
		getOrgInfoById(true,"getOrgInfoById"),//获取机构信息
		getArticleByVaccineId(true,"getArticleByVaccineId"),//疫苗详细百科
		getloadingimgforandroid(false,"getloadingimgforandroid"),//app开启页面
		createnotice(true,"createnotice"),//创建消息通知
		insertchildreninfo(true,"insertchildreninfo"),//插入儿童信息
		getnoticemessagelist(false,"getnoticemessagelist"),//获取消息通知
		getBookingKindByOrgId(false,"getBookingKindByOrgId"),//套餐
		createPEOrder(true,"createPEOrder"),//创建订单
		getPEType(false,"getPEType"),
		getLastOrderByChildId(false,"getLastOrderByChildId"),
		cancelPEOrder(true,"cancelPEOrder"),//取消订单
		getMyPEOrderRecord(false,"getMyPEOrderRecord"),//预约进度
		getPEPeriodByOrgId(false,"getPEPeriodByOrgId"),
		getPETimeByDateAndOrgId(false,"getPETimeByDateAndOrgId"),//选时间
		getorgnoticemessagelist(false,"getorgnoticemessagelist"),
		getTypes(false,"getTypes"),
		queryasklistbytypeid(false,"queryasklistbytypeid"),//分类问题列表
		queryaskbyid(false,"queryaskbyid"),//问题信息
		createquestion(true,"createquestion"),//创建问题
		querytagforask(false,"querytagforask"),//查询问题标签
		/**
		 * The address for this constant is getTagOrderByQcount.
		 */
		querytagforaskOrder(false,"getTagOrderByQcount"),//查询问题排序
		answer(true,"answer"),//回答
		queryasklistbyuserid(false,"queryasklistbyuserid"),//查询
		querymyquestion(false,"querymyquestion"),
		ding(true,"ding"),//挨踩问题
		uploadchilddoseinfo(true,"uploadchilddoseinfo"),
		uploadgrowthnote(true,"uploadgrowthnote"),
		downloadgrowthnote(true,"downloadgrowthnote"),
		downloadchilddoseinfo(true,"downloadchilddoseinfo"),
		getchildinfobyusertoken(true,"getchildinfobyusertoken"),
		deletechildinfo(true,"deletechildinfo"),
		getcanuploadchild(true,"getcanuploadchild"),
		createReply(true,"createReply"),
		addQuestionReadCnt(true,"addQuestionReadCnt"),
		getQuestionListByTag(false,"getQuestionListByTag"),
		getCommentByAnswerId(false,"getCommentByAnswerId"),
		createVaccinateTime(true,"createVaccinateTime"),
		getrecommendapp(true,"getrecommendapp"),
		getDiseases(true,"getDiseases"),
		getDiseasesByIds(true,"getDiseasesByIds"),
		getVaccinesByDiseasedId(true,"getVaccinesByDiseasedId"),
		getArticleByDiseasedId(true,"getArticleByDiseasedId"),
		getrelationvaccinebyid(true,"getrelationvaccinebyid"),
		getgrowthnotebybirthday(true,"getgrowthnotebybirthday"),
		identifycode(true,"identifycode"),
		sendrandomcode(true,"sendrandomcode"),
		getorglist(false,"getorglist"),
		identity(true,"identity"),
		regist4askp(true,"regist4askp"),
		loginforask(true,"loginforask"),
		identifycodeforgetpwd(true,"identifycodeforgetpwd"),
		updatepwd(true,"updatepwd"),
		updateuserinfo(true,"updateuserinfo"),
		getManufactury(true,"getManufactury"),
		getProvience(true,"getProvience"),
		getAreaOrgByCityId(true,"getAreaOrgByCityId"),
		searchforask(false,"searchforask"),
		showADForAsk(false,"showADForAsk"),
		getTagByVaccineId(true,"getTagByVaccineId"),
		getOrgById(true,"getOrgById"),
		/**
		 * This and the next three favourite entries use lowercase addresses, and getFavouriteList
		 * maps to favouritelist.
		 */
		addFavourite(false,"addfavourite"),//添加收藏
		deleteFavourite(false,"deletefavourite"),//取消收藏
		isFavourite(false,"isfavourite"),//是否有收藏
		getFavouriteList(false,"favouritelist"),//获取收藏列表
		/**
		 * The address is createhtmlforqa.
		 */
		qaShare(false,"createhtmlforqa"),//问答分享
		getdiscoverychannel(false,"getdiscoverychannel"),//获取发现频道的图片地址等信息
		updatephone(true,"updatephone"),//更新手机号
		login4other(true,"login4other"),//第三方登陆
		register4other(true,"register4other"),//第三方注册
		getdoctorinfo4user(true,"getdoctorinfo4user"),//: 获取医生信息
		envluationlistbydoctorid(true,"envluationlistbydoctorid"),//: 获取医生评论列表
		recomanddoctor(false,"recomanddoctor"),//医生推荐
		querydoctorlist(true,"querydoctorlist"),//: 查询医生列表
		queryfeedback(true,"queryfeedback"),//: 查询用户反馈
		/**
		 * The address is showadformain.
		 */
		getHomePageAd(false,"showadformain"),//显示app中ad信息，首页广告banner
		querymyaccount4user(false,"querymyaccount4user"),//: 查询我的钱包
		queryaccountdetail4user(false,"queryaccountdetail4user"),//: 查询充值记录
		createfeedback4user(true,"createfeedback4user"),//: 创建用户反馈
		connecteddoctorlist(false,"connecteddoctorlist"),//: 查询年轻爸妈已经有签约医生的列表
		connectdoctor(false,"connectdoctor"),//: 和医生签约
		unconnectdoctor(false,"unconnectdoctor"),//: 解除和医生的签约
		createconsult(false,"createconsult"),//: 创建咨询
		envluateconsult(true,"envluateconsult"),//: 评论咨询
		createaccountrecord(false,"createaccountrecord"),//: 生成充值记录
		getpaycharge(true,"getpaycharge"),//: 获取扣款
		queryconsultlist4user(false,"queryconsultlist4user"),//: 查询我的咨询
		/**
		 * The semicolon closes the constant list; new entries go before it.
		 */
		getpersent(true,"getpersent");
		
		//method请求方式 true是post请求
		private boolean isPost = false;
		/**
		 * The constructor overwrites both field initialisers, so every constant carries the values
		 * from its own declaration.
		 */
		private String address = "";
		/**
		 * Runs once per constant when the enum is initialised.
		 */
		private FunctionTagTable(boolean isPost,String  address) {
			this.isPost = isPost;
			this.address = address;
		}
		public boolean isPost() {
			return isPost;
		}
		/**
		 * Mutates a shared enum singleton: flipping isPost here changes the method for every
		 * request built with this constant from then on, across the whole process.
		 */
		public void setPost(boolean isPost) {
			this.isPost = isPost;
		}
		/**
		 * Returns the wire name that tells endpoints apart, which is not always the constant's
		 * Java name.
		 */
		public String getAddress() {
			return address;
		}
		/**
		 * Same shared-state effect as setPost: replacing the address changes it for all later uses
		 * of this constant.
		 */
		public void setAddress(String address) {
			this.address = address;
		}
	}
}
