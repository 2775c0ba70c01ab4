package com.cc.entity

/**
 * 本地json存储的内容
 */
data class AppJson(
    var keys: List<String>? = null,
    var params: List<String>? = null,
    var details: List<String>? = null,      // 详情
    var videoShow: List<String>? = null,     // 视频详情
    /** 基础服务器 */
    var host: String? = null,
    var hostError: String? = null,
    var hostNetwork: String? = null,
    /** 基础接口错误 */
    var apiError: String? = null,
    /** 数据域名列表 */
    var hosts: List<String>? = null,
    /** app版本是否有风险 */
    var risk: String? = null,
    var imagePath1: String? = null,
    var imagePath2: String? = null,
    var statusBar: String? = null,
    var taskSuccess: String? = null,
    var errorNet: String? = null,

    /** 广告与友盟的key */
    var adKey: String? = null,
    var umKey: String? = null,

    var nick: List<String>? = null,
    var uid: List<String>? = null,
    var avatar: List<String>? = null,
    var category: List<String>? = null,
    var categoryLike: String? = null,

    /** 提交任务 */
    var taskTitle: String? = null,
    var taskDescribe: String? = null,
    var taskType1: String? = null,
    var taskType2: String? = null,
    var taskStep1: String? = null,
    var taskStep2: String? = null,
    var taskStep3: String? = null,
    var taskStep4: String? = null,
    var taskCacheTX: String? = null,
    var taskCacheCSJ: String? = null,
    var taskCacheKS: String? = null,

    var cpmTitle: String? = null,
    var cpmSubtitle: String? = null,
    var cpmTips: String? = null,
    var cpmStatus: String? = null,
    var cpmStep1: String? = null,
    var cpmStep2: String? = null,
    var cpmStep3: String? = null,

    var cpaStep1: String? = null,
    var cpaStep2: String? = null,
    var cpaArchive: String? = null,

    var bookCategory: String? = null,
    var bookSubtitleTotal: String? = null,
    var bookReadDef: String? = null,
    var bookRead: String? = null, // 书籍阅读
    var bookMore: String? = null, // 更多书籍
    var bookMore2: String? = null, // 更多书籍-按钮
    var moreTitle: String? = null,
    var moreStatus: String? = null,
    var moreSuccess: String? = null,

    var adSupport: String? = null,
    var adDevelop: String? = null,
    var adEmpty: String? = null,  // 广告为空
    var adLoading: String? = null,  // 加载中
    var adTimeout: String? = null,  // 加载超时

    var channel: String? = null, // 频道参数
    var locationIp1: String? = null, // ip定位接口
    var locationIp2: String? = null, // ip定位接口2

    var location1: String? = null, // 定位接口
    var location2: String? = null, // 定位接口2
    var location3: String? = null, // 定位接口3
    var location4: String? = null, // 定位接口4

    var detailJson: String? = null, // 内置详情json数据
    var bookJson: String? = null, // 内置书籍数据
    var cartoonId: String? = null, // 漫画详情id

    var chapterNextOver: String? = null, // 章节已阅读完全部
    var chapterNext: String? = null, // 章节下一话文字
    var chapterBack: String? = null, // 章节返回
    var bookEmpty: String? = null, // 章节未获取

    var mine1: String? = null, // 我的-1
    var mine2: String? = null, // 我的-2
    var mine3: String? = null, // 我的-3
    var mine4: String? = null, // 我的-4

    var chapterPrivate: String? = null, // 阅读-权限警告
    var chapterFree1: String? = null, // 阅读-免费看1
    var chapterFree2: String? = null, // 阅读-免费看2

    var videoTips: String? = null, // 视频提示

    /** 友盟信息 */
    var umApp: List<String>? = null,
    var umVip: List<String>? = null,
    var umVideo: List<String>? = null,

    /** 环境风险检测 */
    var riskBuild: List<String>? = null,
    var riskQemu: List<String>? = null,
    var riskRooted: List<String>? = null,
    var riskRootSuper: String? = null,
    var riskRootSu: String? = null,
    var riskRootBox: List<String>? = null
)
