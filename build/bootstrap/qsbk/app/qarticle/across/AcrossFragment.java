package qsbk.app.qarticle.across;
/* Build placeholder (build/bootstrap): stands in for a class that another part is bringing in, so that base builds first. prepare.py takes it only while no source of the class is built. */
public class AcrossFragment extends androidx.fragment.app.Fragment {
}
