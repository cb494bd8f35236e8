/*
 * Shows images in a four-column grid and lets the user select many of them by tapping or dragging.
 * The selection is the adapter's selectedPositions set of positions. The tap listener and the
 * drag-selection processor both edit that set directly, and the host activity reads it through
 * getAdapt. The paths from the arguments go to GalleryPresenter.openImageSelector, which answers
 * through showImages or onPhotoCancelled. The presenter is attached in onCreateView and detached
 * in onDestroyView.
 */
package th.ac.pelnevex.mobile.module.report.incident

import app.base.mvp.core.contract.BasePresenter
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.module.report.recycler.UniversityImageAdapter
import th.ac.pelnevex.mobile.module.report.activity.UniversitySelectImageActivity
import th.ac.pelnevex.mobile.module.report.contract.ImageSelectContract
import th.ac.pelnevex.mobile.module.report.presenter.GalleryPresenter

class UniversityMultiSelectImageFragment : BaseFragment(), ImageSelectContract.ImageSelectView {
    /**
     * Hands back the one presenter field instead of building a new one, so every caller gets the
     * instance attached in onCreateView.
     */
    override fun createPresenter(): BasePresenter<*> {
        return this.presenter
    }

    override fun onPhotoCancelled() {
        (this.baseActivity as UniversitySelectImageActivity).dismissProgressDialog()
    }

    /**
     * Replaces the whole path list and redraws every cell; selectedPositions is left as it is, so
     * existing positions now refer to whatever image sits at that index.
     */
    override fun showImages(paths: ArrayList<String>) {
        (this.baseActivity as UniversitySelectImageActivity).dismissProgressDialog()
        this.adapter.imagePaths = paths
        this.adapter.notifyDataSetChanged()
    }

    companion object {
        private val EXTRA_IMAGE_PATHS = "listData"

        /** A grid of the gallery's images, leaving out [imagePaths] (those already picked). */
        fun getInstance(imagePaths: ArrayList<String>?): UniversityMultiSelectImageFragment =
            UniversityMultiSelectImageFragment().apply {
                // A null list is stored as null, and onCreate then reads null back into
                // imagePaths.
                arguments = Bundle().apply { putStringArrayList(EXTRA_IMAGE_PATHS, imagePaths) }
            }
    }

    private val presenter: ImageSelectContract.ImageSelectPresenter = GalleryPresenter()
    private var imagePaths: ArrayList<String>? = null
    private var touchListener: com.michaelflisar.dragselectrecyclerview.DragSelectTouchListener? = null
    private var dragSelector: com.michaelflisar.dragselectrecyclerview.DragSelectionProcessor? = null

    /**
     * Lazy because baseActivity is only available after attach; the first use is in onViewCreated.
     */
    private val adapter: UniversityImageAdapter by lazy {
        UniversityImageAdapter(this.baseActivity as UniversitySelectImageActivity)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rc_item).setHasFixedSize(true)
        view.findViewById<RecyclerView>(R.id.rc_item).layoutManager = GridLayoutManager(this.baseActivity, 4)
        view.findViewById<RecyclerView>(R.id.rc_item).adapter = this.adapter
        this.adapter.listener = ItemClickListener()

        this.dragSelector = com.michaelflisar.dragselectrecyclerview.DragSelectionProcessor(DragSelectListener()).withMode(com.michaelflisar.dragselectrecyclerview.DragSelectionProcessor.Mode.Simple)
        this.touchListener = com.michaelflisar.dragselectrecyclerview.DragSelectTouchListener().withSelectListener(dragSelector)
        view.findViewById<RecyclerView>(R.id.rc_item).addOnItemTouchListener(this.touchListener as RecyclerView.OnItemTouchListener)
        (this.baseActivity as UniversitySelectImageActivity).showProgressDialog()
        // The progress dialog shown just above closes only when the presenter calls showImages or
        // onPhotoCancelled.
        this.presenter.openImageSelector(this.baseActivity as UniversitySelectImageActivity, this.imagePaths)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_university_muti_select_image, container, false)
        // Attached before the view is returned, so the presenter already has its view when
        // openImageSelector runs in onViewCreated.
        this.presenter.attachView(this)
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read only on first creation; after recreation the list comes from the
        // saved state under the same key.
        if (savedInstanceState == null) {
            this.imagePaths = this.arguments?.getStringArrayList(EXTRA_IMAGE_PATHS)
        } else {
            this.imagePaths = savedInstanceState.getStringArrayList(EXTRA_IMAGE_PATHS)
        }
    }

    /** The grid's adapter, whose selection the host activity hands back. */
    fun getAdapt(): UniversityImageAdapter = adapter

    override fun onDestroyView() {
        // Detached before super so the presenter stops reaching this view before it is torn down.
        this.presenter.detachView()
        super.onDestroyView()
    }

    inner class DragSelectListener : com.michaelflisar.dragselectrecyclerview.DragSelectionProcessor.ISelectionHandler {
        override fun getSelection(): MutableSet<Int> {
            return this@UniversityMultiSelectImageFragment.adapter.selectedPositions
        }

        override fun updateSelection(start: Int, end: Int, isSelected: Boolean) {
            val adapter = this@UniversityMultiSelectImageFragment.adapter
            // The range is inclusive: start 3, end 6 changes positions 3, 4, 5 and 6, and notifies
            // four items starting at 3.
            for (i in start..end) {
                if (isSelected) {
                    adapter.selectedPositions.add(i)
                } else {
                    adapter.selectedPositions.remove(i)
                }
            }
            adapter.notifyItemRangeChanged(start, end - start + 1)
        }

        override fun isSelected(index: Int): Boolean {
            return adapter.selectedPositions.contains(index)
        }
    }


    inner class ItemClickListener : UniversityImageAdapter.SelectionListener {
        override fun onItemClick(position: Int) {
            val adapter = this@UniversityMultiSelectImageFragment.adapter
            // Toggles one position: a selected item is deselected, any other is selected, and only
            // that cell is redrawn.
            if (adapter.selectedPositions.contains(position)) adapter.selectedPositions.remove(position) else adapter.selectedPositions.add(position)
            adapter.notifyItemChanged(position)
        }

        /**
         * touchListener is null before onViewCreated, and then no drag starts; the method returns
         * true for every position.
         */
        override fun isSelected(position: Int): Boolean {
            // starts drag selection from the pressed item
            touchListener?.startDragSelection(position)
            return true
        }
    }


}
