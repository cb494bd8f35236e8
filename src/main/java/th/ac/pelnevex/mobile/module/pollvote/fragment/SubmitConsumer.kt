/*
 * Turns a throttled submit click into a vote. It shows progress and passes the poll key and the
 * chosen choice ids to the fragment's presenter.
 */
package th.ac.pelnevex.mobile.module.pollvote.fragment

import android.annotation.SuppressLint
import io.reactivex.functions.Consumer

@SuppressLint("CheckResult")
internal class SubmitConsumer(private val fragment: PollVoteFragment) : Consumer<Any> {
    override fun accept(value: Any) {
        fragment.showProgress2()
        // Multiple-vote polls send every selected choice, single-vote polls only the one at the selected position.
        fragment.presenter.submitVote(
                fragment.pollKey,
                if (fragment.pollInfo?.multipleVote == "Y") {
                    // The ids keep the adapter's order; for example, choices with ids 3 and 7
                    // selected send ["3", "7"].
                    fragment.adapter.choices?.filter { it.isSelected }?.map { it.choiceId.toString() } as ArrayList<String>
                } else {
                    // This sends only the choice at the adapter's selectedPosition, whatever
                    // isSelected flags the other choices carry.
                    arrayListOf(fragment.adapter.choices?.get(fragment.adapter.selectedPosition)?.choiceId.toString())
                })
    }

}
