package th.ac.pelnevex.mobile.module.deals.affiliate

import android.os.Bundle
import th.ac.pelnevex.mobile.httpmanager.response.RedeemResponseModel

/**
 * The deal list of one deal type ("REWARD", "PRIVILEGE", or none on the favourites page) for one
 * page ("dealList" or "favoriteList"), under the argument keys DealListFragment.onCreate reads.
 */
fun DealListFragment.Companion.getInstance(dealType: String?, whichPage: String?): DealListFragment =
        DealListFragment().apply {
            arguments = Bundle().apply {
                putString("param1", dealType)
                putString("whichPage", whichPage)
            }
        }

/**
 * A search of one deal type on one page ("dealList", "favoriteList" or "historyList"), under the
 * argument keys SearchDealFragment.onCreate reads.
 */
fun SearchDealFragment.Companion.newInstance(dealType: String?, whichPage: String?): SearchDealFragment =
        SearchDealFragment().apply {
            arguments = Bundle().apply {
                putString("dealType", dealType)
                putString("whichPage", whichPage)
            }
        }
