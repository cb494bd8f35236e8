package th.ac.pelnevex.mobile.module.calendar.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.base.mvp.core.contract.BasePresenter
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.httpmanager.response.GetInviteeStatusTypeResponse
import th.ac.pelnevex.mobile.httpmanager.response.GetMyEventData
import th.ac.pelnevex.mobile.httpmanager.response.InviteeStatusResponse
import th.ac.pelnevex.mobile.module.calendar.contract.InviteeStatusContract
import th.ac.pelnevex.mobile.module.calendar.presenter.InviteeStatusPresenter
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils
import th.ac.pelnevex.mobile.utils.getDisplayName

/**
 * A private event the user is invited to (CreateOrUpdateEventActivity shows it when the user does
 * not own the event and the invitee list may be seen): the event, its owner, everyone invited with
 * their answers, and the user's own answer with the buttons to change it (PUT events/invitee/{id}).
 *
 * InviteeStatusPresenter reports by these names: [showInviteeStatus] after loading the invitees and
 * the answer types; [showError] with the answer just saved; [showProgress] when saving failed;
 * [hideProgress] when loading failed.
 */
class InviteeFragment : BaseFragment(), InviteeStatusContract.View {

    private val presenter: InviteeStatusContract.Presenter = InviteeStatusPresenter()
    private var event: GetMyEventData? = null
    private var userId: String? = null
    private var statusTypes: GetInviteeStatusTypeResponse = GetInviteeStatusTypeResponse()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = savedInstanceState ?: arguments
        event = args?.getParcelable("myKeyEvent")
        userId = args?.getString("userId")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("myKeyEvent", event)
        outState.putString("userId", userId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        presenter.attachView(this)
        return inflater.inflate(R.layout.invitee_fragment_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val english = AppSettings.getInstance().isEnglish()
        val format = UniversityFormatUtils.getInstance()
        text(R.id.tv_invitee_event_name, event?.eventName)
        text(R.id.tv_invitee_event_type, if (english) event?.eventType?.nameEn else event?.eventType?.nameTh)
        text(R.id.tv_invitee_event_location, event?.locationName)
        text(R.id.tv_invitee_event_start, "${format.formatDate(event?.startDate ?: "")} ${format.formatTimeOfDay(event?.startDate ?: "")}")
        text(R.id.tv_invitee_event_end, "${format.formatDate(event?.endDate ?: "")} ${format.formatTimeOfDay(event?.endDate ?: "")}")
        event?.alertType?.let { text(R.id.tv_invitee_event_alert, presenter.formatAlertType(it)) }
        event?.owner?.let { text(R.id.tv_invitee_event_owner, presenter.formatOwner(it)) }
        mapOf(R.id.btn_invitee_going to "A", R.id.btn_invitee_maybe to "M", R.id.btn_invitee_not_going to "D").forEach { (id, status) ->
            view.findViewById<View>(id).setOnClickListener { answer(status) }
        }
        event?.listInviteeStatus?.takeIf { it.data.invitees.isNotEmpty() }?.let { showInvitees(it) }
        event?.eventId?.let {
            showProgress2()
            presenter.loadInviteeStatus(it)
        }
    }

    private fun answer(status: String) {
        val eventId = event?.eventId ?: return
        showProgress2()
        presenter.updateInviteeStatus(eventId, status, userId ?: AppSettings.getInstance().userId)
    }

    override fun showInviteeStatus(inviteeStatusResponse: InviteeStatusResponse, inviteeStatusType: GetInviteeStatusTypeResponse) {
        hideProgress2()
        statusTypes = inviteeStatusType
        event?.listInviteeStatus = inviteeStatusResponse
        showInvitees(inviteeStatusResponse)
    }

    /** The invitees with their answers, and the user's own answer. */
    private fun showInvitees(invitees: InviteeStatusResponse) {
        val list = invitees.data.invitees
        text(R.id.tv_invitee_list, list.joinToString("\n") { invitee ->
            val name = if (invitee.firstNameTh.isNullOrBlank()) invitee.email else AppSettings.getInstance().getDisplayName(invitee)
            "$name: ${statusName(invitee.status)}"
        })
        text(R.id.tv_invitee_my_status, statusName(presenter.formatInviteeStatuses(list)))
    }

    private fun statusName(status: String): String =
        statusTypes.data.statusTypes.firstOrNull { it.value == status }
            ?.let { if (AppSettings.getInstance().isEnglish()) it.nameEn else it.nameTh } ?: status

    /** The answer [message] (A, M, D) was saved: shown as the user's answer and in the list. */
    override fun showError(message: String) {
        hideProgress2()
        val list = event?.listInviteeStatus ?: return
        val me = userId ?: AppSettings.getInstance().userId
        list.data.invitees.firstOrNull { it.userId == me }?.status = message
        showInvitees(list)
    }

    /** Saving the answer failed. */
    override fun showProgress() {
        hideProgress2()
        showErrorMessage()
    }

    /** Loading the invitees failed; the event stays shown. */
    override fun hideProgress() {
        hideProgress2()
    }

    private fun text(id: Int, value: String?) {
        requireView().findViewById<TextView>(id).text = value ?: ""
    }

    override fun createPresenter(): BasePresenter<*>? = presenter

    companion object {
        /** The event as loaded (with its invitees) and the signed-in user's id. */
        fun newInstance(event: GetMyEventData?, userId: String?) = InviteeFragment().apply {
            arguments = Bundle().apply {
                putParcelable("myKeyEvent", event)
                putString("userId", userId)
            }
        }
    }
}
