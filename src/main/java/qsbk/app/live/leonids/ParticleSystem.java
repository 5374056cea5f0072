package qsbk.app.live.leonids;

public class ParticleSystem {
}
