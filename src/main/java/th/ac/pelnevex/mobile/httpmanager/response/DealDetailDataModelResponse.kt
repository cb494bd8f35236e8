package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

/**
 * A deal in full: texts, conditions (HTML), validity, points, how many are left, redeem state,
 * and the merchant's address and location.
 * dealRedeemId is set once the user has redeemed it.
 */
data class DealDetailDataModelResponse(
    val dealId: Int? = null,
    val dealRedeemId: Int? = null,
    val dealTypeCode: String? = null,
    val dealCategoryNameEn: String = "",
    val dealTitleEn: String? = null,
    val dealTitleTh: String? = null,
    val dealDetailEn: String? = null,
    val dealDetailTh: String? = null,
    val dealConditionEn: String? = null,
    val dealConditionTh: String? = null,
    val dealStartDtm: String? = null,
    val remaining: Int? = null,
    val merchantNameEn: String? = null,
    val merchantNameTh: String? = null,
    val dealImgUrl: String? = null,
    val dealPointsRequired: Int? = null,
    val dealEndDtm: String? = null,
    val dealMsgRedeemAgain: String? = null,
    val dealErrorMsg: String? = null,
    @SerializedName("canRedeem") val isCanRedeem: Boolean? = null,
    @SerializedName("favorite") val isFavorite: Boolean? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val contactPhone1: String? = null,
    val contactPhone2: String? = null,
    val addressLine1En: String? = null,
    val addressLine1Th: String? = null,
    val subDistrictEn: String? = null,
    val subDistrictTh: String? = null,
    val districtEn: String? = null,
    val districtTh: String? = null,
    val provinceEn: String? = null,
    val provinceTh: String? = null,
    val postCode: String? = null
)
