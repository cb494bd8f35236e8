package th.ac.pelnevex.mobile.module.report.contract

import a.a.a.a.a.a_2
import a.a.a.a.a.c_2

/**
 * Binds the incident view and presenter types and adds no methods of its own.
 */
class IncidentContract {
    interface IncidentView : c_2
    interface IncidentPresenter : a_2<IncidentView>
}
