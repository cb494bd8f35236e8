package th.ac.pelnevex.mobile.module.deals.affiliate

/**
 * The "Earn" tab of the points screen: the points the user has earned.
 */
class EarnFragment : PointTransactionsFragment(PointTransactionsFragment.EARN) {
    companion object {
        fun newInstance() = EarnFragment()
    }
}
