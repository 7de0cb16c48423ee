// Stand-in for the renderer: instead of drawing, it records each submitted piece of geometry with
// its render type and its vertices, moved by the pose.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.rendertype.RenderType;
import org.joml.Vector3f;

public class SubmitNodeCollector {
    public final List<Submit> submits = new ArrayList<>();

    public record Vertex(Vector3f position, int color) {
    }

    public record Submit(RenderType renderType, List<Vertex> vertices) {
    }

    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }

    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        List<Vertex> vertices = new ArrayList<>();
        renderer.render(poseStack.last(), new VertexConsumer() {
            @Override
            public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
                vertices.add(new Vertex(pose.pose().transformPosition(new Vector3f(x, y, z)), 0));
                return this;
            }

            @Override
            public VertexConsumer setColor(int argb) {
                Vertex last = vertices.remove(vertices.size() - 1);
                vertices.add(new Vertex(last.position(), argb));
                return this;
            }

            // UV, overlay, light and normal are dropped here, so each recorded vertex keeps only
            // its position and colour; the game's vertex consumers write these values into the
            // vertex.
            @Override
            public VertexConsumer setUv(float u, float v) {
                return this;
            }

            @Override
            public VertexConsumer setOverlay(int overlay) {
                return this;
            }

            @Override
            public VertexConsumer setLight(int light) {
                return this;
            }

            @Override
            public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
                return this;
            }
        });
        submits.add(new Submit(renderType, vertices));
    }
}
