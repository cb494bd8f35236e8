/*
 * Extension functions giving ContentModelResponse getter-style access to its deal fields. None
 * supplies a default, so a null field stays null for the caller.
 */
package th.ac.pelnevex.mobile.module.deals.item

import th.ac.pelnevex.mobile.httpmanager.response.ContentModelResponse

/*
 * The getter forms under which DealListItem reads a deal of a list page: each returns the
 * model's field of the same name.
 */

fun ContentModelResponse.getDealId(): Int? = dealId

fun ContentModelResponse.getDealTypeCode(): String? = dealTypeCode

fun ContentModelResponse.getDealTitleEn(): String? = dealTitleEn

fun ContentModelResponse.getDealTitleTh(): String? = dealTitleTh

fun ContentModelResponse.getDealDetailEn(): String? = dealDetailEn

fun ContentModelResponse.getDealDetailTh(): String? = dealDetailTh

fun ContentModelResponse.getMerchantNameEn(): String? = merchantNameEn

fun ContentModelResponse.getMerchantNameTh(): String? = merchantNameTh

fun ContentModelResponse.getDealImageUrl(): String? = dealImageUrl

/**
 * Returns null, not 0, when the field is null, so a caller needing a number must choose its own
 * default.
 */
fun ContentModelResponse.getDealPointsRequired(): Int? = dealPointsRequired

fun ContentModelResponse.getDealEndDtm(): String? = dealEndDtm

fun ContentModelResponse.getExpireDtm(): String? = expireDtm

fun ContentModelResponse.getUserRedeemDealId(): Int? = userRedeemDealId

fun ContentModelResponse.getDealErrorCode(): String? = dealErrorCode

/**
 * This and the three is-getters below return Boolean?: a null is neither true nor false, so a test
 * such as isExpire() == true treats null as false.
 */
fun ContentModelResponse.isFavorite(): Boolean? = favorite

fun ContentModelResponse.isCanRedeem(): Boolean? = canRedeem

fun ContentModelResponse.isExpire(): Boolean? = expire

fun ContentModelResponse.isClose(): Boolean? = close
