package com.mivorio.dev685734.app712036;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Grid layout manager that, once attached, picks a column count whose item width stays close to a
 * reference width split by the requested count.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {

	protected int 						spanCount;
	/**
	 * Held weakly so this manager never keeps a detached RecyclerView alive; it is reset to empty
	 * on detach.
	 */
	protected WeakReference<RecyclerView>	attachedView = new WeakReference<>(null);

	protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {

		private RecyclerView attachedView;

		public SpanCountUpdater(RecyclerView _attachedView) {
			attachedView = _attachedView;
		}

		@SuppressWarnings("deprecation")
		@Override
		public final void onGlobalLayout() {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				// The listener removes itself first, so each deferred recomputation runs only
				// once.
				attachedView.getViewTreeObserver().removeGlobalOnLayoutListener(SpanCountUpdater.this);
			} else {
				attachedView.getViewTreeObserver().removeOnGlobalLayoutListener(SpanCountUpdater.this);
			}
			GridLayoutManager layoutManager = (GridLayoutManager) attachedView.getLayoutManager();

			layoutManager.setSpanCount(computeSpanCount(spanCount));
		}
	}

	public ColumnGridLayoutManager(Context context, int _spanCount) {
		super(context, _spanCount);
		spanCount = _spanCount;
	}

	/**
	 * Compute the appropriate number of column
	 *
	 * @param spanCount the original number of column
	 * @return the new number of column
	 */
	protected final int computeSpanCount(int spanCount) {
		int _spanCount = spanCount;

		RecyclerView rv = attachedView.get();
		if (rv == null) {
			return _spanCount;
		}
		// Width 0 means the view is not laid out yet, so the current count is returned now and
		// recomputed on the next layout pass.
		if (rv.getWidth() == 0) {
			// Not laid out yet, compute again after the next layout pass
			rv.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(rv));
		} else {
			Context context = rv.getContext();
			if (DisplayHelper.shouldFitColumns(context)) {
				int parentWidth = rv.getWidth();

				// spanCount must be at least 1, since it is used as a divisor. Only counts from
				// spanCount to spanCount + 8 are tried, so the result is never below spanCount.
				// Example: reference 1080, spanCount 3 gives ideal 360. With parentWidth 1600: 3
				// gives 533 (diff 173), 4 gives 400 (diff 40), 5 gives 320 (diff 40, a tie, so it
				// is kept going), 6 gives 266 (diff 94, growing, so the loop stops). The result is
				// 4.
				int idealImageSize = DisplayHelper.getReferenceWidth(context) / _spanCount;
				// We compare several possible column counts and keep the one whose
				// item width is closest to the ideal size
				int minDiff = Integer.MAX_VALUE;
				int previousDiff = Integer.MAX_VALUE;
				// Stop as soon as the difference starts growing again
				for (int i = spanCount; i < spanCount + 9; ++i) {
					int itemWidth = parentWidth / i;
					int diffBetweenCurrentAndIdealSize = Math.abs(itemWidth - idealImageSize);
					if (diffBetweenCurrentAndIdealSize < minDiff) {
						minDiff = diffBetweenCurrentAndIdealSize;
						_spanCount = i;
					} else if (diffBetweenCurrentAndIdealSize > previousDiff) {
						break;
					}
					previousDiff = diffBetweenCurrentAndIdealSize;
				}
			}
		}
		return _spanCount;
	}

	@Override
	public void onAttachedToWindow(RecyclerView view) {
		super.onAttachedToWindow(view);
		attachedView = new WeakReference<>(view);
		setSpanCount(computeSpanCount(spanCount));
	}

	@Override
	public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(view, recycler);
		attachedView = new WeakReference<>(null);
	}

	@Override
	public void setSpanCount(int _spanCount) {
		super.setSpanCount(_spanCount);
		// The field keeps the count asked for in the constructor, the base for every recomputation.
	}
}
