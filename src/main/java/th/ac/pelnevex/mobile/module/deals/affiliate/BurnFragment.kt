package th.ac.pelnevex.mobile.module.deals.affiliate

/**
 * The "Burn" tab of the points screen: the points the user has spent.
 */
class BurnFragment : PointTransactionsFragment(PointTransactionsFragment.BURN)
