package crm.guss.com.netcenter.Event;

/**
 * NetCenter 请求回调：OK 收到结果，Fail 请求出错，Complete 请求完成（仅成功后调用）。
 */
public abstract class Response<T>
{
    public abstract void OK(T result);

    public abstract void Fail(Throwable throwable);

    public abstract void Complete();
}
