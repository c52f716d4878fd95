package com.mt.airad;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class Rotate3dAnimation extends Animation
{
    private float toDegrees;
    private float fromDegrees;
    private float depth;
    private float pivotY;
    private Camera camera;
    private Configuration configuration;
    private String axis;

    protected Rotate3dAnimation(Activity activity, String axis, float fromDegrees, float toDegrees)
    {
        this.depth = 0f;
        this.pivotY = 0f;
        this.axis = axis;
        if (axis.equalsIgnoreCase("x"))
        {
            this.depth = -10f;
            this.pivotY = 0f;
        }
        else if (axis.equalsIgnoreCase("y"))
        {
            configuration = activity.getResources().getConfiguration();
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                this.depth = activity.getWindowManager().getDefaultDisplay().getHeight() / 2;
            }
            else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                this.depth = activity.getWindowManager().getDefaultDisplay().getWidth() / 2;
            }
            this.pivotY = 0f;
        }
        else if (axis.equalsIgnoreCase("z"))
        {
            this.depth = -0;
            this.pivotY = 0f;
        }

        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight)
    {
        super.initialize(width, height, parentWidth, parentHeight);
        this.camera = new Camera();
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t)
    {
        float degrees = this.fromDegrees + (this.toDegrees - this.fromDegrees) * interpolatedTime;
        
        float depth = this.depth;
        float pivotY = this.pivotY;
        Matrix matrix = t.getMatrix();
        if (degrees <= -76.0f)
        {
            this.camera.save();
            if(this.axis.equalsIgnoreCase("x"))
            {
                this.camera.rotateX(-90.0f);
            }
            else if (this.axis.equalsIgnoreCase("y"))
            {
                this.camera.rotateY(-90.0f);
            }
            else if (this.axis.equalsIgnoreCase("z"))
            {
                this.camera.rotateZ(-90.0f);
            }
            this.camera.getMatrix(matrix);
            this.camera.restore();
        }
        else if (degrees >= 76.0f)
        {
            this.camera.save();
            if(this.axis.equalsIgnoreCase("x"))
            {
                this.camera.rotateX(90.0f);
            }
            else if (this.axis.equalsIgnoreCase("y"))
            {
                this.camera.rotateY(90.0f);
            }
            else if (this.axis.equalsIgnoreCase("z"))
            {
                this.camera.rotateZ(90.0f);
            }
            this.camera.getMatrix(matrix);
            this.camera.restore();
        }
        else
        {
            this.camera.save();
            this.camera.translate(0.0f, 0.0f, depth);
            if(this.axis.equalsIgnoreCase("x"))
            {
                this.camera.rotateX(degrees);
            }
            else if (this.axis.equalsIgnoreCase("y"))
            {
                this.camera.rotateY(degrees);
            }
            else if (this.axis.equalsIgnoreCase("z"))
            {
                this.camera.rotateZ(degrees);
            }
            this.camera.translate(0.0f, 0.0f, -depth);
            this.camera.getMatrix(matrix);
            this.camera.restore();
        }
        matrix.preTranslate(-depth, -pivotY);
        matrix.postTranslate(depth, pivotY);
    }
}
