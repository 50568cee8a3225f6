/*
 * Holds the string event codes passed to analytics for page views (PAGE_*) and clicks (CLICK_*).
 * Fields in an interface are implicitly public static final, so any class can read them as
 * StatisticCode.X or implement the interface to use the bare names. Most codes are "A" plus four
 * digits, and the first two digits group one screen area, e.g. the home screen uses A0100 for the
 * page and A0101, A0102 and A0103 for its clicks. The codes are plain values and no field is
 * computed, so changing one changes what the receiving side sees.
 */
package com.nortaza.medical.android.statistic;

/**
 * 统计Code
 */
public interface StatisticCode {

	/**
	 * Unlike the "A" codes, these three hold their own name as the value.
	 */
	public static final String ADclick = "ADclick";
	public static final String R2click = "R2click";//出现率(2级)
	public static final String Rclick = "Rclick";//出现率(1级)
	
	// 启动广告页
	public static final String AD_LAUNCH = "A0001";
	/**
	 * Sits in the A04xx question-and-answer group, not next to AD_LAUNCH's A00xx.
	 */
	public static final String AD_QA = "A0401";
	
	// 首页
	public static final String PAGE_MAINACTIVITY = "A0100";
	// 首页-下次预约
	public static final String CLICK_MAIN_NEXTDATE = "A0101";
	// 首页-需预约
	public static final String CLICK_MAIN_APPOINTMENT = "A0103";
	/**
	 * Click code for the home baby-info edit, between CLICK_MAIN_NEXTDATE (A0101) and
	 * CLICK_MAIN_APPOINTMENT (A0103).
	 */
	public static final String CLICK_BABYEDIT="A0102";//首页宝宝信息编辑
	
	
	//疫苗列表页
	public static final String PAGE_VACCINEBOOK = "A0900";
	
	//疫苗列表页---》问答列表
	public static final String CLICK_VACCINEBOOK2DETAIL = "A0901";
	
	// 疫苗详情页
	public static final String PAGE_VACCINEDETAILACTIVITY = "A0200";
	// 疫苗详情页-更改状态
	public static final String CLICK_CHANGESTATUS = "A0201";
	//疫苗详情页-完成
	public static final String CLICK_VACCINEDETAIL_FINISH = "A0202";
	//疫苗详情页-修改预约时间
	public static final String CLICK_VACCINEDETAIL_MODIFYDATE = "A0203";
	//疫苗详情页-疫苗名称
	public static final String CLICK_VACCINEDETAIL_NAME = "A0204";
	//疫苗详情页-注意事项
	public static final String CLICK_VACCINEDETAIL_TIPS = "A0205";
	//疫苗详情页-显示疫苗接种本
	public static final String CLICK_VACCINEDETAIL_SHOW = "A0206";
	//疫苗详情页-我要提问
	public static final String CLICK_VACCINEDETAIL_ASK = "A0207";
	//疫苗详情页-告知本
	public static final String CLICK_VACCINEDETAIL_NOTICEBOOK = "A0208";
	//疫苗详情页-忘记备注
	public static final String CLICK_VACCINEDETAIL_MEMO = "A0209";
	//疫苗详情页-完成页面
	public static final String PAGE_VACCINEDETAIL_COMPLETE = "A0210";
	
	
	// 首页-陪护纪录
	public static final String CLICK_ACCINELIST = "A0105";
	// 首页-重新选择区域
	public static final String CLICK_CHOOCEAREA = "A0905";
	// 首页-预约机构
	public static final String CLICK_ORG = "A0111";
	// 预约机构列表页-搜索
	public static final String CLICK_SEARCH = "A0110";
	/**
	 * Home-screen growth codes A0106 to A0108 continue the A01xx home group.
	 */
	public static final String CLICK_CHENGZHANGQUXINA = "A0106";//首页成长趋向纳入按钮
	public static final String CLICK_CHENGZHANGTIESHI = "A0107";//首页成长提示卡
	public static final String CLICK_RETIE = "A0108"; //成长提示卡重试
	// 预约机构定位设置页
	public static final String PAGE_MAPSETTING = "A0112";
	
	// 问答列表
	public static final String PAGE_QALISTOUT = "A0400";
	// 问答搜索页
	public static final String PAGE_QA_SEARCH = "A0402";
	// 疫苗数据库-疫苗列表
	public static final String PAGE_KNOWLEDGELIBEARY_VACCINE = "A0301";
	
	// 疫苗数据库-疫苗列表-常见疾病
	public static final String PAGE_KNOWLEDGELIBEARY_DISEASE = "A0302";
	
	// 疫苗数据库-疫苗列表-预防接种管理制度
	public static final String PAGE_KNOWLEDGELIBEARY_INOCULATION = "A0303";
	
	// 疫苗数据库-疫苗列表-生产厂商列表
	public static final String PAGE_KNOWLEDGELIBEARY_MENUFACTURES = "A0304";
	
	// 疫苗数据库-疫苗列表-生长发育评估
	public static final String CLICK_KNOWLEDGELIBEARY_GROWTHQUIAN ="A0305"; 
	
	// 疫苗数据库-疫苗列表-生长贴士
	public static final String PAGE_KNOWLEDGELIBEARY_GROWTHTIESHI = "A0306";
	
	// 疫苗数据库-疫苗列表-详情
	public static final String PAGE_KNOWLEDGELIBERARY_VACCINEDETAILS = "A0307";
	
	/**
	 * Collection clicks in the knowledge library follow the page codes A0300 to A0307.
	 */
	public static final String CLICK_KNOWLEDGELIBERARY_VACCINEDETAILS_COLLECTION = "A0308"; //首页-疫苗库-疫苗列表-疫苗详情-收藏
	
	public static final String CLICK_GROWTHTIPDETAIL_COLLETION = "A0309";//首页-成长提示卡详情-收藏
	
	// 疫苗数据库-疫苗列表-疫苗推荐表
	public static final String PAGE_KNOWLEDGELIBRARY = "A0300";
	
	// 用户修改问题
	public static final String CLICK_QA_QUESTION_TAG = "A0405";
	
	// 我的问题
	public static final String CLICK_QA_QUESTION_MYTOPIC = "A0404";
	
	// 张问页面
	public static final String PAGE_QA_QUESTION = "A0403";
	
	// 回复问题
	public static final String PAGE_REPLY = "A0407";
	
	//疫苗详情
	public static final String PAGE_VACCINE_LIBRARY_DETAIL = "A0310"; //首页-疫苗库-疫苗列表-疫苗详情-病
	
	
	//社区列表
	public static final String PAGE_MESSAGE = "A0500";
	
	//社区新鲜事
	public static final String CLICK_MESSAGE_NEW = "A0501";

	//社区科普问答
	public static final String CLICK_MESSAGE_KNOWLEDGE = "A0502";
	
	//社区问答列表
	public static final String CLICK_MESSAGE_QUESTION = "A0503";
	
	//社区医生点评
	public static final String CLICK_MESSAGE_REPORT = "A0504";
	
	//社区搜索
	public static final String CLICK_MESSAGE_SEARCH = "A0505";
	
	//问答收藏
	public static final String CLICK_QADETAIL_COLLECTION = "A0406";
	
	//首页-区域切换-收藏
	public static final String CLICK_MESSAGEDETAIL_COLLECTION = "A0506";
	
	/**
	 * Page code for the community message detail; its collect click is
	 * CLICK_MESSAGEDETAIL_COLLECTION (A0506).
	 */
	public static final String PAGE_MESSAGEDETAIL = "A0507";
	
	//首页-首页活动详情页
	public static final String PAGE_ACTVITY = "A0510";
	
	//首页-首页媒体列表页
	public static final String PAGE_MEDIE = "A0509";
	
	//首页-首页搜索页面
	public static final String CLICK_SEARCHDOCTOR = "A0901";
	
	//首页-首页机构页面
	public static final String CLICK_PINGJIA = "A0904";
	
	//首页-首页机构列表页面
	public static final String CLICK_DOCTORDETAIL="A0907";
	
	//首页-首页推荐好护士页面		
	public static final String CLICK_RECOMENDDOCTOR="A0906";
	
	//首页-首页机构咨询页面
	public static final String CLICK_CONSULTAION="A0908";
	
	//首页-首页新闻页面
	public static final String PAGE_NEWS="A0508";
	
	//指点-指点病症页面
	public static final String PAGE_ASKDOCTOR="A0900";//与疫苗列表页 PAGE_VACCINEBOOK 的值相同
	
	//首页-指点我的提问页面
	public static final String PAGE_MYASK="A0903";
	
	//首页-指点问题记录详情
	public static final String PAGE_ASKRECORDER="A0902";
	
	/**
	 * Growth-record pages form the A08xx group, with A0800 as the entry page and A0801 to A0803
	 * for its sub-pages.
	 */
	public static final String PAGE_GROWTH="A0800";
	public static final String PAGE_TIZHONG="A0801";
	public static final String PAGE_SHENGAO="A0802";
	public static final String PAGE_TOUWEI="A0803";
	
	public static final String PAGE_MORE="A0600";
	/**
	 * History page, numbered A0804 in the growth group although it is listed beside PAGE_MORE.
	 */
	public static final String PAGE_HISTORY="A0804";
	
	//首页-宝宝信息编辑页面
	public static final String PAGE_BABYEDIT="A0615";
	
	//首页-收藏页面
	public static final String PAGE_COLLECTION="A0613";
	
	/**
	 * Add-baby page in the A06xx "more" group, next to PAGE_BABYEDIT (A0615) and PAGE_REGISTER
	 * (A0612).
	 */
	public static final String PAGE_ADDBABY="A0614";
	//首页-注册页面
	public static final String PAGE_REGISTER="A0612";
	
	//首页-登录注册页面
	public static final String PAGE_LOGIN="A0700";
	/**
	 * Register click from the login page, in the A07xx group whose page code is PAGE_LOGIN
	 * (A0700).
	 */
	public static final String CLICK_LOGIN_REGISTER="A0701";
	
	//首页-更多
	public static final String PAGE_MORE_BABY="A0602";
	/**
	 * Codes A0601 to A0611 in the "more" group mix page and click codes, and the numbers are not
	 * in declaration order.
	 */
	public static final String CLICK_MORE_MYPUSH="A0601";
	public static final String PAGE_MORE_RESERVATION="A0603";
	public static final String PAGE_MORE_MYQA="A0604";
	public static final String PAGE_MORE_MYGIFT="A0605";
	public static final String PAGE_MORE_REMIND="A0606";
	public static final String PAGE_MORE_FEEDACK="A0608";
	public static final String PAGE_MORE_RECRUITMENT="A0609";//更多-招贤纳士界面/
	public static final String CLICK_MORE_RATING="A0610";
	public static final String PAGE_MORE_RECYCLE="A0607";
	
	/**
	 * Login click from the "more" screen, A0611, separate from the A07xx login-page codes.
	 */
	public static final String CLICK_MORE_LOGIN="A0611";
	}
