package qsbk.app.live.leonids;


public class ParticleSystem {
    public boolean cancel() {
        return false;
    }

    // TODO configureEmiter(View,int)

    // TODO emitWithGravity(View,int,int)

    public boolean stopEmitting() {
        return false;
    }
}
