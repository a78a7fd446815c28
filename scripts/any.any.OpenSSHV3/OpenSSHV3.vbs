' Lists the running sshd processes for the OpenSSHV3 collector: first the sshd home directory,
' then one line per process: [ProcesPID]:<pid> [ProcesParentPID]:<ppid> [CommandLine]:<cmd>
Option Explicit
On Error Resume Next
Dim shell, wmi, processes, process, home, cmd
Set shell = CreateObject("WScript.Shell")
home = shell.RegRead("HKLM\SOFTWARE\Cygwin\setup\rootdir")
If Err.Number <> 0 Then home = shell.ExpandEnvironmentStrings("%SystemDrive%\cygwin")
WScript.Echo "[HomeDirectory:]" & home
Set wmi = GetObject("winmgmts:\\.\root\cimv2")
Set processes = wmi.ExecQuery("SELECT ProcessId, ParentProcessId, CommandLine, ExecutablePath FROM Win32_Process WHERE Name = 'sshd.exe'")
For Each process In processes
    cmd = process.CommandLine
    If IsNull(cmd) Then
        WScript.Echo "[ProcesPID]:" & process.ProcessId & " [ProcesParentPID]:" & process.ParentProcessId & " [CommandLine]:" & process.ExecutablePath & " [Warning]:CommandLine property not supported"
    Else
        WScript.Echo "[ProcesPID]:" & process.ProcessId & " [ProcesParentPID]:" & process.ParentProcessId & " [CommandLine]:" & cmd
    End If
Next
