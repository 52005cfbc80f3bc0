/*
 * Checked before each draw: true holds back drawing, false releases it.
 */
package app.splash;

public interface PreDrawCondition
{
    boolean canProceed();
}
