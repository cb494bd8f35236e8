package th.ac.pelnevex.mobile.module.pollvote.fragment

import th.ac.pelnevex.mobile.httpmanager.response.Choice

// Enables the submit button only while at least one choice is selected.
internal class SelectionListener(private val fragment: PollVoteFragment) :
        (ArrayList<Choice>) -> Unit {
    /**
     * This receives the whole choice list on every change. An empty list or no selection disables
     * submit.
     */
    override fun invoke(choices: ArrayList<Choice>) {
        val list = arrayListOf<Choice>()
        choices.forEach {
            if (it.isSelected) {
                list.add(it)
            }
        }
        fragment.setSubmitButtonEnabled(list.size > 0)
    }

}
