package com.norbetro.android.constant;

/**
 * 旧版接口的地址及参数名
 */
public class ApiConfig {

    /** 手机号参数名 */
    public static final String KEY_TEL = "mobile";

    /** 投资记录id参数名 */
    public static final String KEY_INVEST_ID = "investId";

    /** 云朵宝投资记录详情 */
    public static final String BAO_INVEST_RECORD_DETAILS_URL = "https://www.lending.example/openService/v19/app_bao_invest_details.json";

    /** 云朵宝项目介绍页 */
    public static final String YKB_PAGE_URL = "https://www.lending.example/openService/view/page/ykb.jsp";

    /** 借款人信息详情页，后接 uniqueId=&userid=&token= */
    public static final String USER_INFO_DETAIL_URL = "https://www.lending.example/openService/mobileApps/borrowerInfo?";

    /** 借款评级说明页，后接 loanId= */
    public static final String LOAN_GRADE_INFO_URL = "https://www.lending.example/openService/mobileApps/loanGrade?";
}
