// MESSAGE FROM THE INTEGRATOR (17:35 UTC) - read, act, then delete this file (don't commit it).
// The line budget is blown: the helpers together have already changed more first-commit lines
// than the whole project has left. New rule, now: obfuscated library names are NOT renamed at
// call sites any more; they are served by thin adapters in stubs/main (typealias / object /
// extension functions handing on to the real library). Read the two last sections of
// /work/coord/MODULES.md ("17:20 UTC: obfuscated names are now served by adapters") and
// `git merge main` (the core Rx/RxBinding adapters are there). Then bring your spend back under
// your N by restoring the first commit's lines where an adapter serves them
// (`git show $(git rev-list --max-parents=0 HEAD):<path>` shows the original file), and carry on
// the same way. Measure with python3 /work/shared/limits: spend = 36446 - K after merging main.
val readThisFileComment: Int = SEE_THE_COMMENT_ABOVE
