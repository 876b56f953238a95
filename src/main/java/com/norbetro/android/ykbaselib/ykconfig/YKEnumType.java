/*
 * Groups many small enums inside one holder class, each constant carrying a fixed code in a public
 * final `value` field, an int in most enums and a String in `JPushTags`, `LoadBannerType`,
 * `LinkType` and `ReceivePush`. The code is set once by each enum's private constructor and read
 * directly through `.value`; no enum here maps a code back to its constant, so turning a received
 * number into a constant means scanning `values()` and matching `value`. Codes often differ from
 * `ordinal()` and from declaration order, because some enums skip numbers, start above zero or
 * list constants out of numeric order. Code that stores or compares these constants should
 * therefore use `value`, not ordinal or `compareTo`.
 */
package com.norbetro.android.ykbaselib.ykconfig;

/**
 * Holds no state of its own. Nested enums are implicitly static, so callers reach them as
 * `YKEnumType.AlipayStatus` without creating an instance.
 */
public class YKEnumType {

    public YKEnumType(){}

    /**
     * Codes 0, 1 and 2 follow declaration order, so here `ordinal()` and `value` happen to agree;
     * several enums below break that match.
     */
    public enum AlipayStatus {
        KUnknown(0),    //未知
        KYes(1),        //已绑定支付宝
        KNo(2);        //未绑定支付宝

        /**
         * Final and assigned only in the constructor, so a constant's code cannot change at run
         * time; every enum below repeats this field-and-constructor pattern.
         */
        public final int value;

        private AlipayStatus(int value) {
            this.value = value;
        }
    }
    /**
     * Codes run 0 to 3 in declaration order, with 0 as the default.
     */
    public enum AddRateBuyStatus {
        KDefault(0),   //默认
        KBuy(1),  //开放购买
        KReservation(2), //预定中
        KReservationSuccess(3); //预定成功

        public final int value;

        private AddRateBuyStatus(int value) {
            this.value = value;
        }
    }
    /**
     * Eight detail kinds coded 0 through 7 without gaps.
     */
    public enum AddRateDetailType {
        KUnKnown(0), //默认
        KPeroId(1),        //持有期
        KProfitRate(2),    //年收益率
        KProfit(3),    // 总收益
        KServiceAmount(4),    //手续费
        KTurnoutTo(5),    //转出至
        KArriveDate(6),    //到账时间
        KEstimateArriveDate(7);  //预计到账时间

        public final int value;

        private AddRateDetailType(int value) {
            this.value = value;
        }
    }
    /**
     * KNotShow is declared first but coded 2, and KShow second but coded 1. So
     * `KNotShow.ordinal()` is 0 while its `value` is 2, and `values()[1]` returns KShow, whose
     * value is 1.
     */
    public enum AddRateOperation {
        KNotShow(2), //不显示
        KShow(1);  //显示

        public final int value;

        private AddRateOperation(int value) {
            this.value = value;
        }
    }
    /**
     * Codes 0 to 4 match the declaration order.
     */
    public enum AddRateStatus {
        KUnKnown(0), //默认
        KTurnIn(1),  //转入中
        KExpireTurnOut(2),    //到期转出
        KAdvanceTurnOut(3),    //提前转出
        KWithdrawDealing(4); //提现中

        public final int value;

        private AddRateStatus(int value) {
            this.value = value;
        }
    }
    /**
     * Same constant names and codes as AddRateTurnOutBankStatus, but a separate type. Moving a
     * status from one enum to the other has to go through `value` or `name()`, not a cast.
     */
    public enum AddRateTurnOutBankSettingStatus {
        KDefault(0), //默认
        KAble(1),  //有效
        KEnable(2);    //无效

        public final int value;

        private AddRateTurnOutBankSettingStatus(int value) {
            this.value = value;
        }
    }
    /**
     * Mirrors AddRateTurnOutBankSettingStatus constant for constant; the two share codes but are
     * not interchangeable types.
     */
    public enum AddRateTurnOutBankStatus {
        KDefault(0), //默认
        KAble(1),  //有效
        KEnable(2);    //无效

        public final int value;

        private AddRateTurnOutBankStatus(int value) {
            this.value = value;
        }
    }
    /**
     * The default here is code 2, not the 0 most other enums use for KDefault, so a zero code
     * means KNoBand.
     */
    public enum BandType {
        KNoBand(0), //0,未绑定
        KHasBand(1), //1,绑定
        KDefault(2); //默认2

        public final int value;

        private BandType(int value) {
            this.value = value;
        }
    }
    /**
     * Five states coded 0 to 4; only KDefault (0) is meant to show nothing.
     */
    public enum BankCardBindType {
        KDefault(0), //默认,不需要显示任何东西
        KHasBind(1), //进入绑定页面,你没有绑定过任何银卡,最上边需要提示你要熟悉银行业务规则
        KBindChecking(2), //进入绑定页面,你绑定了卡,但是审核还没有结束,审核结果没有出来
        KBindFrozen(3), //进入绑定页面,你绑定了卡,但是审核被冻结
        KBindCheckable(4);//提现的时候,需要进入绑卡页面,即使有卡了


        public final int value;

        private BankCardBindType(int value) {
            this.value = value;
        }
    }
    /**
     * KSuccess, KNotIdentify and KNotSupport carry codes 1 to 3 and have no comment of their own.
     */
    public enum BankInfoStatus {
        KUnknown(0), //未知
        KSuccess(1),
        KNotIdentify(2),
        KNotSupport(3);

        public final int value;

        private BankInfoStatus(int value) {
            this.value = value;
        }
    }
    /**
     * Only codes 0 and 1 exist, so any other number has no matching constant and a lookup by
     * `value` finds nothing.
     */
    public enum BankStatus {
        KUnknown(0), //未知
        KYes(1);        //已经绑定过银行卡

        public final int value;

        private BankStatus(int value) {
            this.value = value;
        }
    }
    /**
     * KChangeCardChecking takes the next code, 4, after the three review states.
     */
    public enum BinkCardStatus {
        KDefaultStatus(0), //银行卡默认状态
        KChecking(1),  //银行卡审核中
        KCheckSuccess(2),    //银行卡审核成功
        KCheckFailed(3),    //银行卡审核失败
        KChangeCardChecking(4);

        public final int value;

        private BinkCardStatus(int value) {
            this.value = value;
        }
    }
    /**
     * Two constants only, 0 and 1.
     */
    public enum BuyInfo {
        KUnKnown(0), //未知
        KBuying(1);

        public final int value;

        private BuyInfo(int value) {
            this.value = value;
        }
    }
    /**
     * KCertification is 1 and KNoCertification is 2; 0 stays for unknown.
     */
    public enum CertificationStatus {
        KUnknown(0), //未知
        KCertification(1),
        KNoCertification(2);

        public final int value;

        private CertificationStatus(int value) {
            this.value = value;
        }
    }
    /**
     * Starts at 1 and has no 0 constant, so `ordinal()` is always one less than `value` here, for
     * example KFromH5 has ordinal 2 and value 3.
     */
    public enum ComeLoginType {
        KFromGestureFault(1),       //手势密码解锁界面
        KFromGestureForget(2),      //手势密码设置界面--忘记手势密码
        KFromH5(3);                 //H5
        public final int value;

        private ComeLoginType(int value) {
            this.value = value;
        }
    }
    /**
     * KEnough (1) and KNotEnough (2) decide whether the two largest purchasable amounts are shown;
     * 0 shows nothing.
     */
    public enum CurrentAssetsStatus {
        KDefault(0), //默认,不需要显示任何东西
        KEnough(1),  //够钱,这个时候,用户最大可购买的两项显示出来
        KNotEnough(2);    //不 够钱,这个时候,用户最大可购买的两项不要显示出来

        public final int value;

        private CurrentAssetsStatus(int value) {
            this.value = value;
        }
    }
    /**
     * Codes 0 to 3 in order; counting in progress (2) sits between "has earnings" and "no
     * earnings".
     */
    public enum EarningStatus {
        KUnKnow(0),         //未知状态
        KHasEarnings(1),    //已赚收益
        KEarningCounting(2),    //收益计算中
        KHasNotEarnings(3);     //无收益
        public final int value;

        private EarningStatus(int value) {
            this.value = value;
        }
    }
    /**
     * Six password-recovery origins coded 0 to 5.
     */
    public enum FindPasswordType {
        KDefault(0), //默认
        KTurnIn(1),  //购买
        KWithDraw(2),    //取款
        KModify(3),    //修改密码
        KTurnInAddRate(4),    //转入加息理财
        KTurnOutAddRate(5);   //转出加息理财

        public final int value;

        private FindPasswordType(int value) {
            this.value = value;
        }
    }
    /**
     * Codes 0 to 2, with 0 as the default.
     */
    public enum NewUserEventPopMark {
        KUnknown(0), //默认
        KNewUser(1),  //新用户首投
        KFirstBuy(2); //新用户购买

        public final int value;

        private NewUserEventPopMark(int value) {
            this.value = value;
        }
    }
    /**
     * H5 is 0 and native is 1. EventBannerJumpGo reuses 0 for H5, while PlanJumpGoal uses 2 for
     * it.
     */
    public enum OperationJumpGo {
        KGO_H5(0), //活动包括h5界面
        KGO_NATIVE(1); //原生界面
        public final int value;

        private OperationJumpGo(int value) {
            this.value = value;
        }
    }
    /**
     * Codes are not in declaration order: KModify (4) comes before KWithDraw (3), and 2 is never
     * used. KModify has ordinal 1 but value 4, so ordinal-based storage would mix up these two
     * constants.
     */
    public enum PasswordCheckType {
        KTurnIn(1), //设置支付密码的去处
        KModify(4),
        KWithDraw(3),
        KAddRateTurnIn(5),
        KAddRateTurnOut(6),
        KWagesTurnIn(7),
        KWagesRevise(8),
        KWagesTerminate(9),
        KMortgageTurnIn(10),
        KMortgageChange(11),
        KMortgageTerminate(12),
        KRentTurnIn(13),
        KRentChange(14),
        KRentTerminate(15);
        public final int value;

        /**
         * Returns the same number as the public `value` field; this is the only enum here with a
         * getter, and either access gives the same result.
         */
        public int getValue() {
            return this.value;
        }

        private PasswordCheckType(int value) {
            this.value = value;
        }

    }
    public enum PasswordStatus {
        /**
         * Three codes 0, 1 and 2 written on one line.
         */
        KDefault(0), KSet(1), KUnSet(2);

        public final int value;

        private PasswordStatus(int value) {
            this.value = value;
        }
    }
    public enum PasswordFlash {
        /**
         * Only 0 and 9 are defined, so codes 1 to 8 match no constant.
         */
        KDefault(0), KFlash(9);

        public final int value;

        private PasswordFlash(int value) {
            this.value = value;
        }
    }
    /**
     * Plan codes 0 to 4. StopPlanType numbers the same plans differently (wages 2 here, 1 there),
     * so a PlanType value must not be passed where a StopPlanType code is expected.
     */
    public enum PlanType {
        KUnKnow(0),         //未知
        KAddRatePlan(1),    //加息理财计划
        KWagesPlan(2),      //工资计划
        KMortgagePlan(3),   //房贷助手
        KRentPlan(4);    //民工助手

        public final int value;

        private PlanType(int value) {
            this.value = value;
        }
    }
    public enum SellType {
        /**
         * Codes 0 to 2; 0 goes with an empty string, 1 with the balance case, and 2 covers
         * everything else.
         */
        KDefault(0), //""时
        KBalance(1),  //"余额"时
        KBank(2);    //其他

        public final int value;

        private SellType(int value) {
            this.value = value;
        }
    }

    /**
     * Fourteen constants coded 0 to 13 in declaration order, so `ordinal()` equals `value`
     * throughout.
     */
    public enum SendSMSCode {
        KDefault(0),
        KBindCard(1),
        KBindCardBuy(2),
        KBindCardRedeem(3),
        KBindCardDraw(4),
        KSetting(5),
        KSettingBuy(6),
        KSettingRedeem(7),
        KSettingDraw(8),
        KForgot(9),
        KForgotBuy(10),
        KForgotRedeem(11),
        KForgotDraw(12),
        KForgotModify(13);

        public final int value;

        private SendSMSCode(int value) {
            this.value = value;
        }
    }

    /**
     * Codes 0 to 2 identify the screen that opened the web view.
     */
    public enum ShowWebViewFromPlace {
        KUnknown(0),                //来源位置未知
        KTotalAsserts(1),           //总资产处进入WebView
        KAccount(2);                //账户界面处进入WebView

        public final int value;

        private ShowWebViewFromPlace(int value) {
            this.value = value;
        }
    }
    /**
     * Only 0 and 1 are defined.
     */
    public enum ShowWebViewStatus {
        KUnknown(0),                //未知
        KMyExperienceAsserts(1);    //体验金

        public final int value;

        private ShowWebViewStatus(int value) {
            this.value = value;
        }
    }
    /**
     * Code 8 is skipped. From KMyCardList on, `value` is one more than `ordinal()`: KMyCardList
     * has ordinal 8 and value 9, and KTurnInWagesPlan has ordinal 14 and value 15.
     */
    public enum SettingPasswordType {
        KDefault(0),//默认
        KTurnIn(1), //充值
        KRansom(2), //赎回
        KWithDraw(3),   //提现
        KModify(4),     //设置密码,修改原支付密码
        KDiscard(5),    //设置密码,放弃设置密码
        KForgot(6),     //设置密码,忘记支付密码
        KSetting(7),    //初次设置支付密码
        KMyCardList(9), //设置密码来自我的卡列表界面
        KTurnInAddRate(10),   //设置密码,转入加息理财
        KTurnOutAddRate(11),  //设置密码,转出加息理财
        KCertification(12),   //来自实名认证界面
        KTurnInRentPlan(13),   //来自转入民工计划
        KTurnInMortgage(14),    //来自转入房贷计划
        KTurnInWagesPlan(15); //来自转入工资计划
        public final int value;

        private SettingPasswordType(int value) {
            this.value = value;
        }
    }
    /**
     * Unknown, show and hide are coded 0, 1 and 2 and carry no comments of their own.
     */
    public enum ShowBankAccountArea {
        KUnknown(0),
        KShow(1),
        KNotShow(2);

        public final int value;

        private ShowBankAccountArea(int value) {
            this.value = value;
        }
    }
    /**
     * Same 0/1/2 unknown-yes-no pattern as AlipayStatus, here for the certification entry.
     */
    public enum ShowCertification {
        KUnknown(0),    //未知
        KYes(1),        //显示安全认证入口
        KNo(2);         //不显示

        public final int value;

        private ShowCertification(int value) {
            this.value = value;
        }
    }
    /**
     * Hide is 0 and show is 1, the reverse of ShowTurnOutRuleButton, where hide is 2.
     */
    public enum ShowTabState {
        KHide(0), //按钮的状态隐藏
        KShow(1);//按钮的状态显示
        public final int value;

        private ShowTabState(int value) {
            this.value = value;
        }
    }
    public enum ShowTurnOutRuleButton {
        KDefault(0), //默认
        KShow(1),  //显示
        KHide(2);    //隐藏

        public final int value;

        private ShowTurnOutRuleButton(int value) {
            this.value = value;
        }
    }
    /**
     * 0 is the default, 1 shows and 2 hides.
     */
    public enum ShowInvest {
        KUnKnown(0), //默认
        KYes(1),  //显示
        KNo(2);    //隐藏

        public final int value;

        private ShowInvest(int value) {
            this.value = value;
        }
    }
    /**
     * Same 0/1/2 layout as ShowInvest, with visible and gone naming the two active states.
     */
    public enum ShowShare {
        KDefault(0), //默认
        KVisible(1), //可见
        KGone(2);    //不可见

        public final int value;

        private ShowShare(int value) {
            this.value = value;
        }
    }

    /**
     * No 0 constant; only 1 (show) and 2 (not show) exist.
     */
    public enum TotalAssetsAddRateShown {
        KShow(1), //显示
        KNotShow(2);   //不显示
        public final int value;

        private TotalAssetsAddRateShown(int value) {
            this.value = value;
        }
    }
    /**
     * Join and the two reservation states are coded 1 to 3 after the 0 default.
     */
    public enum StateType {
        KDefault(0),
        KJoinIn(1),
        KReservation(2),
        KHasReservation(3);

        public final int value;

        private StateType(int value) {
            this.value = value;
        }
    }

    /**
     * 0 shows every trade; 1 and 2 filter to one direction.
     */
    public enum TradeRecordStatus {
        KTradeAll(0),   //交易记录显示全部
        KTradeBuy(1),   //交易记录只显示买
        KTradeWithdraw(2);  //交易记录只显示取

        public final int value;

        private TradeRecordStatus(int value) {
            this.value = value;
        }
    }
    /**
     * Codes 0 to 3 in declaration order.
     */
    public enum TurnInInvestType {
        KUnknown(0),
        KFirstInvest(1),
        KSecondInvest(2),
        KCompleteSecondInvest(3);

        public final int value;

        private TurnInInvestType(int value) {
            this.value = value;
        }
    }
    /**
     * Codes 0 to 2, with 0 as the default.
     */
    public enum TurnOutType {
        KDefault(0), //默认
        KCurrent(1),  //活期转出
        KBank(2);    //银行卡转出

        public final int value;

        private TurnOutType(int value) {
            this.value = value;
        }
    }
    /**
     * Codes 0 to 2; 0 means the channel is unknown.
     */
    public enum UpdateChannel {
        KUnknown(0), //未知
        KUMENG(1),  //友盟
        KBAIDU(2);    //百度
        public final int value;

        private UpdateChannel(int value) {
            this.value = value;
        }
    }

    /**
     * KDefault is declared first but coded 10, outside the 0 to 5 range of the other constants.
     * Every later constant therefore has `ordinal()` one higher than its `value`, for example
     * KOldInvestUser has ordinal 4 and value 3.
     */
    public enum UserType {
        KDefault(10),
        KUnKnow(0), //未知
        KNewUser(1),  //新用户
        KOldUnInvestUser(2),    //老用户,没有投过任何产品
        KOldInvestUser(3),  //老用户,当前有未过期的投资
        KNewOverdue(4),//不是新用户,但是没有交易记录的过期用户
        KOldOverdue(5);    //老用户,没有投过任何产品过期用户

        public final int value;

        private UserType(int value) {
            this.value = value;
        }
    }
    /**
     * KSimpleUpdate (2) is declared before KForciblyUpdate (1). Enum `compareTo` follows
     * declaration order, so it ranks KSimpleUpdate below KForciblyUpdate even though its code is
     * higher; compare `value` when numeric order matters.
     */
    public enum UpdateType {
        KNot(0),
        KSimpleUpdate(2),//简单更新
        KForciblyUpdate(1);//强制更新


        public final int value;

        private UpdateType(int value) {
            this.value = value;
        }
    }
    /**
     * Unlike PlanType there is no add-rate plan here, so wages, mortgage and rent take codes 1 to
     * 3.
     */
    public enum StopPlanType {
        KUnKnow(0),//默认无效类型
        KWagesPlan(1),//工资计划
        KMortgagePlan(2),//房贷计划
        KRentPlan(3);//民工计划

        public final int value;

        private StopPlanType(int value) {
            this.value = value;
        }
    }

    /**
     * Codes 0 to 2 select which detail screen the user lands on.
     */
    public enum EntryTransactionType {
        KDefault(0),//默认
        KProgress(1),//进入细节界面进入进度界面
        KFailed(2);//进入细节界面进入失败界面

        public final int value;

        private EntryTransactionType(int value) {
            this.value = value;
        }
    }

    /**
     * KFromTurnIn is 1 here, while EntryBindCardType codes its KFromTurnIn as 0; constants with
     * the same name do not share a code across enums.
     */
    public enum EntryTurnResultType {
        KDefault(0),//默认
        KFromTurnIn(1),//进入结果页面是来自转入
        KFromWithdraw(2);//来自提现

        public final int value;

        private EntryTurnResultType(int value) {
            this.value = value;
        }
    }

    /**
     * Code 5 is skipped, so KFromRentPlan has ordinal 5 but value 6.
     */
    public enum EntryAddRateTurnResultType {
        KDefault(0),
        KFromTurnInAddRate(1),
        KFromTurnOutAddRate(2),
        KFromTurnResult(3),
        KFromWagesPlanResult(4),
        KFromRentPlan(6);

        public final int value;

        private EntryAddRateTurnResultType(int value) {
            this.value = value;
        }
    }

    /**
     * Only 0 and 1.
     */
    public enum EntryModifyPasswordCheckType {
        KDefault(0),
        KSettingModify(1);

        public final int value;

        private EntryModifyPasswordCheckType(int value) {
            this.value = value;
        }
    }

    /**
     * Code 9 is skipped. KFromNotLostCardBindCard has ordinal 9 and value 10, and the constants
     * after it stay one apart.
     */
    public enum EntrySendMessageType {
        KDefault(0),//默认
        KFromTurnInSetPassword(1),//来自转入设置密码
        KFromWithDrawSetPassword(2),//来自提现设置密码
        KFromTurnInBindCard(3),//来自转入绑卡
        KFromWithDrawBindCard(4),//来自提现绑卡
        KFromTurnInForgetPassword(5),//来自转入忘记密码
        KFromWithDrawForgetPassword(6),//来自提现忘记密码
        KFromSettingForgetPassword(7),//来自设置忘记密码
        KFromMyCardListBindCard(8),//来自我的卡列表绑卡
        KFromNotLostCardBindCard(10),//来自不换卡的绑卡
        KFromTurnInAddRateSetPassword(11),//来自转入加息理财设置密码
        KFromTurnOutAddRateSetPassword(12),//来自转出加息理财设置密码
        KFromTurnInRentPlanSetPassword(13),//来自转入民工计划设置密码
        KFromTurnInMortgageSetPassword(14),//来自转入房贷计划设置密码
        KFromTurnInWagesPlanSetPassword(15);//来自转入工资计划设置密码

        public final int value;

        private EntrySendMessageType(int value) {
            this.value = value;
        }
    }

    /**
     * Eleven constants coded 0 to 10 without gaps, starting at KFromChecking rather than a
     * default.
     */
    public enum EntryCheckBandCardType {
        KFromChecking(0),//通过审批页进入到判断卡页
        KFromTurnInBindCard(1),//转入绑卡
        KFromWithdrawBindCard(2),//取款绑卡
        KFromChangeBindCardLoseCommit(3),//通过更换银行卡进入到判断卡页失卡确认时
        KFromMyCardListChangeBindCard(4),//来自我的银行卡列表更换银行卡进入
        KFromTurnInOrWithdrawChangeCard(5),//取款时更换银行卡
        KFromChangCardPhoneWrong(6),//通过失卡确认时,判断是否更换银行卡预留手机号错误界面
        KFromBindCardPhoneWrong(7),//通过添加银行卡时,判断添加银行卡预留手机号错误界面
        KFromBindCardPhoneWrongCommit(8),//添加银行卡时预留手机号错误输入完成
        KFromChangCardPhoneWrongCommit(9),//更换银行卡时预留手机号错误输入完成界面
        KFromCertification(10);//来自实名认证界面

        public final int value;

        private EntryCheckBandCardType(int value) {
            this.value = value;
        }
    }

    /**
     * Codes 0 to 2 in declaration order.
     */
    public enum CheckBandActionType {
        KDefault(0),//默认
        KAfterCamera(1),//扫描镜头后
        KAfterCommit(2);//点击完成后

        public final int value;

        private CheckBandActionType(int value) {
            this.value = value;
        }
    }

    /**
     * Codes 0 to 8 in order; 0 is a real origin, not a default.
     */
    public enum EntryBindCardType {
        KFromTurnIn(0),//进入转入
        KFromWithdraw(1),//进入提款
        KFromMyCardList(2),//通过我的卡列表进入到具体界面
        KFromMyCardListLoseReplace(3),//通过我的卡列表失卡补办进入
        KFromMyCardListNotLoseReplace(4),//通过我的卡列表不换卡进入
        KFromCertification(5),//通过实名认证页面进
        KFromTurnInWagesPlan(6),//来自转入工资计划
        KFromTurnInMortgage(7),//来自转入房贷计划
        KFromTurnInRentPlan(8);//来自转入民工计划

        public final int value;

        private EntryBindCardType(int value) {
            this.value = value;
        }
    }
    /**
     * Declared in the order 6, 7, 9, 1, so neither ordinal nor declaration order tracks the code;
     * KRegisterAndLogin comes last but has the smallest value.
     */
    public enum SendMsgCodeType {
        KForgetPassword(6),//忘记密码的短信
        KSettingPassword(7),//设置密码的短信
        KBindCard(9),//绑卡的短信验证
        KRegisterAndLogin(1);//注册登录短信

        public final int value;

        private SendMsgCodeType(int value) {
            this.value = value;
        }
    }

    /**
     * Only 0 and 1.
     */
    public enum ResendSmsType {
        KDefault(0),
        KYes(1);

        public final int value;

        private ResendSmsType(int value) {
            this.value = value;
        }
    }

    /**
     * Codes 0 to 2.
     */
    public enum PhoneNumberType {
        KDefault(0),
        KFromJlc(1),
        KInput(2);

        public final int value;

        private PhoneNumberType(int value) {
            this.value = value;
        }
    }

    /**
     * KPassWordAndSms is 3, which equals KSms (1) plus KPassWord (2) as a number; the code shown
     * does not combine or test these values as bits.
     */
    public enum CheckType {
        KDefault(0),
        KSms(1),
        KPassWord(2),
        KPassWordAndSms(3);

        public final int value;

        private CheckType(int value) {
            this.value = value;
        }
    }

    /**
     * Codes 0 to 2 for the title colour.
     */
    public enum TitleColorType{
        KUnknown(0), //未知
        KGreen(1), //绿色
        KGray(2);  //灰色
        public final int value;

        private TitleColorType(int value) {
            this.value = value;
        }
    }

    /**
     * 1 is the first entry and 2 is a later edit; 0 is unknown.
     */
    public enum SetPlanType{
        KUnknown(0), //未知
        KEnter(1), //首次进入
        KUpdate(2);  //二次修改
        public final int value;

        private SetPlanType(int value) {
            this.value = value;
        }
    }

    public enum ScreenType{
        /**
         * Values start at 100 rather than 0, so `ordinal()` is never equal to `value` in this
         * enum.
         */
        KNormal480800(100), //480*800
        KNormal480854(101), //480*854
        KNormal7201280(102), //720*1280
        KNormal10801920(103), //1080*1920
        /**
         * The four KMx constants are coded in descending order, 107 down to 104, so sorting by
         * value reverses their declaration order.
         */
        KMxOne(107),
        KMxTwo(106),
        KMxThree(105),
        KMxFour(104);
        public final int value;

        private ScreenType(int value) {
            this.value = value;
        }
    }

    public enum RentType {
        /**
         * Codes 0 to 2 for the rent period.
         */
        KUnknown(0), //未知
        KMonth(1), //按月
        KSeason(2);  //按季度
        public final int value;

        private RentType(int value) {
            this.value = value;
        }
    }

    public enum EventBannerJumpGo{
        /**
         * Codes 0 to 3 in order; 0 opens an H5 page, as in OperationJumpGo.
         */
        KGO_H5(0),//打开h5界面
        KGO_LOGIN(1),//跳转登录界面
        KGO_HOME(2),//进入首页
        KGO_DEMAND(3);//进入我的界面

        public final int value;

        private EventBannerJumpGo(int value) {
            this.value = value;
        }
    }

    public enum Payment {
        /**
         * No 0 constant. The trailing comma before the lone semicolon is legal and adds no
         * constant.
         */
        KAlipay(1),    //支付宝
        KBank(2),  //银行卡
        ;
        public final int value;

        private Payment(int value) {
            this.value = value;
        }
    }

    public enum ResultIconType{
        /**
         * Six icon kinds coded 0 to 5.
         */
        KUnknown(0),    //未知类型
        KCheckMark(1),  //对号图标
        KData(2),       //图表icon
        KRewards(3),     //奖励icon
        KRMB(4),        //人民币图标
        KTurnOut(5);        //转出icon

        public final int value;

        private ResultIconType(int value) {
            this.value = value;
        }
    }

    public enum InvestProtocolType {
        /**
         * Codes 0 to 2, with the same trailing-comma form as Payment.
         */
        KDefault(0),
        KCurrentAssetProtocol(1),     //活期产品的协议界面
        KAddRateProtocol(2),          //加息界面的协议界面
        ;
        public final int value;

        private InvestProtocolType(int value) {
            this.value = value;
        }
    }

    public enum  ShareFlag{
        /**
         * Codes 0 to 2; the closing semicolon sits on its own line.
         */
        KDefaultShare(0),   //默认类型
        KIsShare(1),        //是分享内容
        KNotShare(2)        //非分享内容
        ;
        public final int value;

        private ShareFlag(int value) {
            this.value = value;
        }
    }

    public enum JoinFixType{
        /**
         * KJoin and KFix take 1 and 2.
         */
        KUnknown(0),    //未知类型
        KJoin(1),
        KFix(2)
        ;
        public final int value;

        private JoinFixType(int value) {
            this.value = value;
        }
    }

    public enum MainTaskType{
        /**
         * Shares names and codes 0 and 1 with PopFragmentType and adds KTypeHotPatch at 2, which
         * PopFragmentType lacks.
         */
        KTypeUpdate(0),
        KTypeBulletin(1),
        KTypeHotPatch(2);
        public final int value;
        private MainTaskType(int value){
            this.value = value;
        }
    }

    public enum PopFragmentType{
        /**
         * A separate type from MainTaskType even where names and codes match, so moving between
         * them has to go through `value` or `name()`.
         */
        KTypeUpdate(0),
        KTypeBulletin(1);
        public final int value;
        private PopFragmentType(int value){
            this.value = value;
        }
    }


    public enum EntryLoginType {
        /**
         * Nine login origins coded 0 to 8 in order; the trailing comma adds no constant.
         */
        KFromDefault(0), //默认
        KFromTurnIn(1),  //从转入界面进入的登录界面
        KFromReservation(2), //从预定界面进入
        KFromAccount(3),//从我的界面进入
        KFromHome(4),//首页
        KFromTurnOut(5),//转出
        KFromStart(6),//从启动页进来
        KFromEvents(7),//从首页的活动界面来
        KFromH5(8),//从H5界面过来
        ;


        public final int value;

        private EntryLoginType(int value) {
            this.value = value;
        }
    }

    public enum BulletinShowStatus{
        /**
         * KSHow (1) pops up on every occasion, while KNotSHow (2) pops up once per login session.
         */
        KDefault(0),
        KSHow(1),//每次都需要弹出
        KNotSHow(2);//本次登录只需要弹出一次,下次登录的时候再次弹出
        public final int value;

        private BulletinShowStatus(int value) {
            this.value = value;
        }
    }


    public enum BulletinType{
        /**
         * Codes 0 to 3; KProfiled (3) jumps directly instead of downloading content.
         */
        KDefault(0),
        KH5(1),//h5类型
        KImage(2),//图片类型
        KProfiled(3);//模板类型,需要直接跳转,无法下载当前项目
        public final int value;

        private BulletinType(int value) {
            this.value = value;
        }
    }


    public enum BulletinJumpType {
        /**
         * Codes 0 to 4 name the screen a bulletin tap came from.
         */
        KDefault(0),
        KBulletinList(1),//点击公告列表的公告,队返回
        KHome(2),//点击首页，队返回
        KEvent(3),//点击事件页，队返回
        KH5(4),//H5
        ;

        public final int value;

        private BulletinJumpType(int value) {
            this.value = value;
        }
    }

    public enum JPushType{
        /**
         * Codes 0 to 3 for push targets.
         */
        KUnKnow(0),//未知
        KToH5(1),//H5
        KToAddRote(2),//加息理财
        KToHome(3),//首页
        ;

        public final int value;

        private JPushType(int value) {
            this.value = value;
        }
    }

    public enum JPushTags {
        /**
         * Holds String codes, so compare them with `equals`, not `==`. Each debug constant's
         * string is its non-debug counterpart with "DEBUG" appended, for example "ALLUSER" and
         * "ALLUSERDEBUG".
         */
        KAllUser("ALLUSER"),
        KUnLoginUser("UNLOGINUSER"),
        KLoginUser("LOGINUSER"),
        KNotReceive("NOTRECEIVE"),
        KAllUserDebug("ALLUSERDEBUG"),
        KUnLoginUserDebug("UNLOGINUSERDEBUG"),
        KLoginUserDebug("LOGINUSERDEBUG"),
        KNotReceiveDebug("NOTRECEIVEDEBUG");

        public final String value;

        private JPushTags(String value) {
            this.value = value;
        }
    }

    public enum JPushFrom {
        /**
         * Codes 0 to 2.
         */
        KUnKnow(0),
        KFromJPush(1),
        KFromJlc(2);

        public final int value;

        private JPushFrom(int value) {
            this.value = value;
        }
    }

    public enum MortgageOperation {
        /**
         * Same out-of-order layout as AddRateOperation: not-show is 2 and declared first, show is
         * 1, so ordinal and value never match.
         */
        KNotShow(2),
        KShow(1);

        public final int value;

        private MortgageOperation(int value) {
            this.value = value;
        }
    }

    public enum AddRoteShowState {
        /**
         * Show is 1 and hide is 2; no 0 constant.
         */
        KShowAddRote(1),
        KHideAddRote(2);

        public final int value;

        private AddRoteShowState(int value) {
            this.value = value;
        }
    }

    //计划阶段细节状态
    public enum PlanStatus{
        /**
         * Codes 0 to 2 for whether a plan stage has been added.
         */
        KUnKnow(0),//未知
        KAdd(1),//添加
        KNoAdd(2);//未添加
        public final int value;
        private PlanStatus(int value){this.value = value;}
    }
    //计划跳转目标
    public enum PlanJumpGoal{
        /**
         * H5 is 2 here, while JumpGoal uses 0 for H5.
         */
        KUnKnow(0),//未知
        KJumpNative(1),//跳转到原生页面
        KJumpH5(2);//H5
        public final int value;
        private PlanJumpGoal(int value){this.value = value;}
    }

    public enum JumpGoal {
        /**
         * Only 0 (H5) and 1 (login).
         */
        KJumpH5(0),
        KJumpLogin(1);
        public final int value;

        private JumpGoal(int value) {
            this.value = value;
        }
    }

    public enum LoadBannerType {
        /**
         * Each code is the constant's ordinal written as a digit string, "0" through "9", so
         * compare with `equals` or parse before numeric use.
         */
        KDefault("0"), //默认
        KBuySuccess("1"),  //购买成功
        KBuyFailed("2"),    //购买失败
        KRedemptionSuccess("3"),    //赎回成功
        KRedemptionFailed("4"),    //赎回失败
        KWithdrawalsSuccess("5"),    //提现成功
        KWithdrawalsFailed("6"),    //提现失败
        KVerificationBankCardSuccess("7"),    //银行卡审核成功
        KVerificationBankCardFailed("8"),    //银行卡审核失败
        KLoginVerificationMobile("9");
        public final String value;

        private LoadBannerType(String value) {
            this.value = value;
        }
    }

    //区分友盟分享链接的需求
    public enum LinkType{
        /**
         * String codes "0" to "3", with KDefault as "2" rather than "0".
         */
        KShareLink("0"),//加入到分享中的连接
        KPicLink("1"),//首页图片的链接,不具有分享功能
        KDefault("2"),
        KNativeShareLink("3");//分享的内容来自本地
        public final String value;
        private LinkType(String value){this.value = value;}
    }

    //分享的类型
    public enum ShareType {
        /**
         * Codes 0 to 2.
         */
        KDefault(0),//默认类型
        KPic(1),//分享带图
        KTitleAndDes(2);//分享文字
        public final int value;

        private ShareType(int value) {
            this.value = value;
        }
    }


    //首页弹窗提示的所有类型
    public enum PageDialogType{
        /**
         * Codes 0 to 2 for the dialog layout.
         */
        KDefault(0),//默认类型
        KSingleConfirm(1),//非加息默认类型=单确认框
        KSingleCancel(2);//单取消框
        public final int value;

        private PageDialogType(int value) {
            this.value = value;
        }
    }

    //***************具有那些弹窗操作*********************
    public enum PageDialogButtonType{
        /**
         * Cancel is 0 and confirm is 1.
         */
        KCancelButton(0),//取消按钮
        KConfirmButton(1);//确定按钮 或者是加息的 我知道了
        public final int value;

        private PageDialogButtonType(int value) {
            this.value = value;
        }
    }


    public enum NewTaskStatus {
        /**
         * Codes 0 to 2; 0 is unknown.
         */
        KUnKnown(0),//未知
        KHas(1),
        KHasNot(2);

        public final int value;

        private NewTaskStatus(int value) {
            this.value = value;
        }
    }

    public enum IsShowFeeMsg {
        /**
         * Not-show is 0 here, whereas AddRateOperation and MortgageOperation use 2 for not-show.
         */
        KNotShow(0),
        KShow(1);

        public final int value;

        private IsShowFeeMsg(int value) {
            this.value = value;
        }
    }

    public enum ImageResolutionType {
        /**
         * Codes 0 to 2 in order.
         */
        KDefault(0),
        KXh(1),
        KXxh(2);

        public final int value;

        private ImageResolutionType(int value) {
            this.value = value;
        }
    }

    public enum EmergenyNotification {
        /**
         * Codes 0 to 2.
         */
        KDefault(0),
        KGoHtml5(1),
        KGoImage(2);

        public final int value;

        private EmergenyNotification(int value) {
            this.value = value;
        }
    }

    public enum activityUserType {
        /**
         * KDefaultAndOldUser covers both the default and old users under one code, 0.
         */
        KDefaultAndOldUser(0),
        KNewUser(1),
        KOnceInvestUser(2);

        public final int value;

        private activityUserType(int value) {
            this.value = value;
        }
    }

    public enum MessageType {
        /**
         * Codes 5, 7 and 8 are unused, so `value` drifts further from `ordinal()` after each gap.
         * KTurnInSuccess has ordinal 0 and value 1, KClearEventTab has ordinal 4 and value 6, and
         * from KGotoLogin (ordinal 5, value 9) through KRefreshRosePage (ordinal 33, value 37)
         * value is ordinal plus 4.
         */
        KTurnInSuccess(1),
        KTurnInFail(2),
        KTurnOutSuccess(3),
        KTurnOutFail(4),
        KClearEventTab(6),
        KGotoLogin(9),
        KWithdrawals(10),
        KWaliDate(11),
        KRefreshDemandData(12),
        KMainSwitch(13),
        KRefreshHomeData(14),
        KRefreshAccountData(15),
        KLoadUserPrivilegePrincipal(16),
        KExpreiencetrips(17),
        KClearPrivilegeCount(18),
        KBankList(19),//打开网络请求到银行卡列表
        KCheckNotification(20),//点击打开系统设置
        KHomeAnnouncementIcon(21),//及时更改当前的公告状态
        KCloseWebViewAction(22),//关闭webview界面
        KRefreshMyBankCardList(23),//刷新我的银行卡列表
        KCloseAddRateTurnAction(24),//关闭加息转入两个界面
        KRefreshTurnOutAddRate(25),
        KRefreshHomeTotalAssetAndEarning(26),//刷新首页收益
        KRefreshFragmentIndicator(27),//刷新导航条按钮
        KRefreshTurnInWithAlipay(28),//刷新支付宝新用户转入接口
        KAlipay(29),
        KUserInvestType(30),//用户投资类型变化时，更新界面
        KTenBillionActivity(31),//打开、关闭百亿狂欢活动
        KEmergencyAndTenBillionActivity(32),//紧急事件出现或者消失同时百亿电狂欢到期的时候
        KNoEmergencyAndTenBillionActivity(33),//不显示紧急事件时候时候,且百亿狂欢到期
        KRefreshSafe(34),//更新安全中心
        KRefreshBankArea(35),//更新银行卡显示限额
        KWXSendAuth(36),
        KRefreshRosePage(37);//更新玫瑰班主页面
        public final int value;

        private MessageType(int value) {
            this.value = value;
        }
    }

    public enum ReceivePush {
        /**
         * Each String code equals the constant's own name, so `ReceivePush.valueOf(value)` returns
         * the constant that holds that value.
         */
        KReceive("KReceive"),//否，开启推送
        KNotReceive("KNotReceive");//是，不接受推送
        public final String value;

        private ReceivePush(String value) {
            this.value = value;
        }
    }
}
